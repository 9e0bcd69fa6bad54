/*
 * Lays the children side by side, each as wide as the workspace, and scrolls horizontally by one
 * width per screen. mCurrentScreen is the settled screen and mNextScreen is the target of a
 * running snap. snapToScreen starts a Scroller animation, and computeScroll moves the view each
 * frame; when the animation ends it commits the target and tells the listener. A touch drag
 * changes scrollX directly, and on release a fast fling or the nearest screen decides where to
 * snap.
 */
package com.tencent.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: every child is one screen as large as the workspace. A swipe or
 * setCurrentScreen scrolls to a neighbouring screen; the listener hears onScreenChanging when the
 * scroll starts and onScreenChanged when it has arrived.
 */
public class Workspace extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChanged(View newScreen, int newScreenIndex);

		void onScreenChanging(View newScreen, int newScreenIndex);
	}

	public interface OnScreenChangedListener {
		void onScreenChanged(View newScreen, int newScreenIndex);
	}

	/**
	 * In pixels per second; a faster release moves one screen in the swipe's direction whatever
	 * the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private int mCurrentScreen = 0;
	/**
	 * -1 means no snap is pending; onLayout and computeScroll both test for it.
	 */
	private int mNextScreen = -1;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnScreenChangeListener mOnScreenChangeListener;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging = false;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener, boolean notifyImmediately) {
		mOnScreenChangeListener = listener;
		if (notifyImmediately && listener != null && mCurrentScreen < getChildCount()) {
			listener.onScreenChanged(getChildAt(mCurrentScreen), mCurrentScreen);
		}
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public int getScreenCount() {
		return getChildCount();
	}

	/** Scrolls to the screen. */
	public void setCurrentScreen(int screen) {
		snapToScreen(screen);
	}

	/** Jumps to the screen without scrolling; the listener hears of it only if notify is set. */
	public void setCurrentScreenNow(int screen, boolean notify) {
		mScroller.forceFinished(true);
		mNextScreen = -1;
		// Clamps the screen to the children; with no children it becomes 0, and the check below
		// then skips the listener.
		mCurrentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (notify && mOnScreenChangeListener != null && mCurrentScreen < getChildCount()) {
			View view = getChildAt(mCurrentScreen);
			mOnScreenChangeListener.onScreenChanging(view, mCurrentScreen);
			mOnScreenChangeListener.onScreenChanged(view, mCurrentScreen);
		}
	}

	private void snapToScreen(int screen) {
		if (getChildCount() == 0) {
			return;
		}
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mNextScreen = screen;
		if (mOnScreenChangeListener != null) {
			mOnScreenChangeListener.onScreenChanging(getChildAt(screen), screen);
		}
		int delta = screen * getWidth() - getScrollX();
		// The duration grows with the distance up to a cap: a delta of 300 px takes 400 ms, and
		// any delta of 400 px or more takes 500 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 400) + 100);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Keeps computeScroll being called each frame until the Scroller finishes.
			postInvalidate();
		} else if (mNextScreen != -1) {
			mCurrentScreen = mNextScreen;
			mNextScreen = -1;
			scrollTo(mCurrentScreen * getWidth(), 0);
			if (mOnScreenChangeListener != null) {
				mOnScreenChangeListener.onScreenChanged(getChildAt(mCurrentScreen), mCurrentScreen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the workspace's size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// While a snap is running, layout does not move the scroll position, so a layout pass
		// cannot jump the animation to its end.
		if (mNextScreen == -1) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands during an animation is claimed at once, so the user can catch the
			// moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		// UP and CANCEL end the interception.
		default:
			mDragging = false;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the animation and drops its target, so onScreenChanged never fires for that
			// target; the release chooses a screen again.
			mScroller.forceFinished(true);
			mNextScreen = -1;
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			// Clamps the drag between the first and the last screen, with no overscroll.
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Nearest by half width: with a width of 1000, scrollX 1400 gives (1400+500)/1000 = 1,
			// and 1600 gives 2.
			int nearest = getWidth() == 0 ? mCurrentScreen
					: (getScrollX() + getWidth() / 2) / getWidth();
			// A positive velocity is a rightward swipe, which goes back one screen; it is counted
			// from mCurrentScreen, not from the nearest screen.
			if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
				nearest = mCurrentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				nearest = mCurrentScreen + 1;
			}
			snapToScreen(nearest);
			// The tracker is recycled after each gesture, and the next touch event obtains a new
			// one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
