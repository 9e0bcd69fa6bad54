/*
 * The header sits above the refreshable view and is hidden by a negative top padding equal to its
 * height, and setHeaderOffset changes that padding to reveal part of it. onInterceptTouchEvent
 * claims a gesture once it moves down past the touch slop while isReadyForPull holds. onTouchEvent
 * then drags the header at half the finger distance and decides what happens on release.
 * mRefreshing blocks both handlers until onRefreshComplete clears it.
 */
package com.tencent.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a scrollable view under a hidden header. Pulling the view down while it is at its top
 * shows the header; releasing it past the header's height refreshes: the header stays, the
 * listener runs, and onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private T mRefreshableView;
	private TextView mHeader;
	private int mHeaderHeight;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mDisableScrollingWhileRefreshing = true;
	private boolean mBeingDragged = false;
	private float mInitialY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The mode is not stored, so both constructors build the same layout.
	 */
	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setText("下拉刷新");
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context);
		// Zero height with weight 1 lets the view fill whatever height the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// The header is measured once, unconstrained, so mHeaderHeight is fixed here from its
		// padded text.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderOffset(0);
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the view shows its first line, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setDisableScrollingWhileRefreshing(boolean disable) {
		mDisableScrollingWhileRefreshing = disable;
	}

	/** Shows the refreshing header and refreshes, as a released pull would. */
	public void performRefresh() {
		mRefreshing = true;
		mHeader.setText("正在刷新…");
		setHeaderOffset(mHeaderHeight);
		onRefresh();
	}

	protected void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		setHeaderOffset(0);
	}

	/** Shows the lowest offset pixels of the header. */
	private void setHeaderOffset(int offset) {
		// With a 60 px header, offset 0 gives padding -60 (hidden), 60 gives 0 (fully shown), and
		// 120 leaves a 60 px gap above it.
		setPadding(0, offset - mHeaderHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			// While refreshing, touches are swallowed by default so the view cannot scroll; when
			// that is disabled they pass on to the child.
			return mDisableScrollingWhileRefreshing;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move claims the gesture; upward moves stay with the child.
			if (ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return mDisableScrollingWhileRefreshing;
		}
		// Half the finger travel and never negative: dragging 150 px down gives 75. mInitialY was
		// set by whichever handler saw ACTION_DOWN.
		int pulled = (int) Math.max(0, (ev.getY() - mInitialY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			// A DOWN that reaches here directly claims the stream only when the view is ready for
			// a pull.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// The header can be pulled down at most twice its own height.
			setHeaderOffset(Math.min(pulled, mHeaderHeight * 2));
			mHeader.setText(pulled >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// Releasing past the header height refreshes; anything shorter hides the header again.
			if (pulled >= mHeaderHeight) {
				performRefresh();
			} else {
				setHeaderOffset(0);
			}
			return true;
		}
		return false;
	}
}
