package com.tencent.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the top section pinned over its first row (with an optional
 * background view behind it). When the next section reaches the top it pushes the pinned header
 * up, and the extra header follows right below it.
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {
	private View mHeaderView;
	private View mExtraHeaderView;
	private View mHeaderBg;
	private boolean mHeaderVisible = false;
	private boolean mPushing = false;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	public void setExtraHeaderView(View view) {
		mExtraHeaderView = view;
		requestLayout();
	}

	public void setHeaderViewBg(View view) {
		mHeaderBg = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the headers take the height they ask for, not the list's
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (View v : new View[] { mHeaderView, mExtraHeaderView, mHeaderBg }) {
			if (v != null) {
				measureChild(v, widthMeasureSpec, height);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaders(getFirstVisiblePosition());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaders(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void configureHeaders(int position) {
		ListAdapter a = getAdapter();
		mHeaderVisible = false;
		if (mHeaderView == null || !(a instanceof AmazingAdapter) || getChildCount() == 0) {
			return;
		}
		AmazingAdapter adapter = (AmazingAdapter) a;
		int section = adapter.getSectionForPosition(position);
		if (section < 0) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		int alpha = 255;
		// The next section starts at the next row: its top pushes the pinned header out.
		mPushing = section + 1 < adapter.getSections().length
				&& adapter.getPositionForSection(section + 1) == position + 1
				&& getChildAt(0).getBottom() < height;
		if (mPushing) {
			top = getChildAt(0).getBottom() - height;
			alpha = 255 * (height + top) / height;
		}
		adapter.configurePinnedHeader(mHeaderView, position, alpha);
		layoutHeader(mHeaderView, top);
		layoutHeader(mHeaderBg, top);
		if (mExtraHeaderView != null) {
			adapter.configureExtraHeader(mExtraHeaderView, position, alpha);
			layoutHeader(mExtraHeaderView, top + height);
		}
		mHeaderVisible = true;
	}

	private void layoutHeader(View v, int top) {
		if (v != null) {
			v.layout(0, top, v.getMeasuredWidth(), top + v.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			long time = getDrawingTime();
			if (mHeaderBg != null) {
				drawChild(canvas, mHeaderBg, time);
			}
			drawChild(canvas, mHeaderView, time);
			if (mPushing && mExtraHeaderView != null) {
				drawChild(canvas, mExtraHeaderView, time);
			}
		}
	}
}
