/*
 * Keeps one floating TextView above other windows, which the user can drag and whose text is
 * refreshed once a second from a FlowStatFloatMoveAdapter. show removes any earlier overlay,
 * builds window params at the last remembered x/y, attaches the drag handler, adds the view and
 * starts the one-second Runnable. close removes the view and stops the Runnable. The view, params
 * and WindowManager are static and shared through a lazily created singleton.
 */
package com.tencent.qqcalendar.widgt.FloatMove;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.qqcalendar.util.AppContext;

public class FloatMove {
	private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private static TextView mView = null;
	private static WindowManager mWm = null;
	private static FloatMove instance = null;
	private FloatMove() {};
	/**
	 * Not synchronized; the first call also creates the shared TextView with the application
	 * context.
	 */
	public static FloatMove getInstance() {
		if (instance == null) {
			instance = new FloatMove();
			mView = new TextView(AppContext.getApp());
			mView.setText("");
		}
		return instance;
	}

	private FloatMoveAdapter adapter = null;
	private float x = 0;
	private float y = 200;
	public void show(Context context, Window win) {
		// Removing first means a second show never adds the same view twice.
		close();
		adapter = new FlowStatFloatMoveAdapter();
		Rect outRect = new Rect();
		win.getDecorView().getWindowVisibleDisplayFrame(outRect);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.alpha = 80;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = (int) x;
		mParams.y = (int) y;
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				onTouchEvent(event, view);
				return false;
			}
		});
		mWm.addView(mView, mParams);
		mHandler.postDelayed(mRun, 1000);
	}

	private float mTouchStartX = 0;
	private float mTouchStartY = 0;
	/**
	 * x and y track the finger in screen coordinates. Subtracting the touch point inside the view,
	 * recorded on ACTION_DOWN, keeps the spot that was grabbed under the finger. Example: down at
	 * (20,10) in the view, then raw (300,525): y=500, so the view's corner goes to (280,490).
	 */
	public boolean onTouchEvent(MotionEvent event, final View view) {
		x = event.getRawX();
		y = event.getRawY() - 25;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition(view);
			// After the drag ends, x and y hold the view's top-left corner, so the next show
			// reopens it there.
			x -= mTouchStartX;
			y -= mTouchStartY;
			mTouchStartX = mTouchStartY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition(view);
			break;
		default:
			break;
		}
		return true;
	}
	
	public void close() {
		// mWm is only assigned in show, and the isShown check skips removal when nothing has been
		// added.
		if (mView != null && mView.isShown()) mWm.removeView(mView);
		mHandler.removeCallbacks(mRun);
	}

	private void updateViewPosition(View view) {
		mParams.x = (int) (x - mTouchStartX);
		mParams.y = (int) (y - mTouchStartY);
		mWm.updateViewLayout(mView, mParams);
	}

	private Handler mHandler = new Handler();
	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			mView.setText(adapter.getText());
			// Reposting itself keeps the refresh running every second until close removes the
			// callback.
			mHandler.postDelayed(mRun, 1000);
		}
	};
}
