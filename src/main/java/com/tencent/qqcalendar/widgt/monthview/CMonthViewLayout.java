/*
 * Stacks CMonthView children vertically, one per month from the current month, and scrolls them
 * with a Scroller stepped by a Handler message loop. A GestureDetector turns drags and flings into
 * scroll animations; lifting the finger snaps the offset back into range. A tap that barely moves
 * is mapped to a month child and a day, which is marked and reported to MonthViewClickListener.
 * Three months load at construction and one more each time scrolling nears the bottom, up to
 * twelve. The scroll listener hears beforeScroll when a gesture starts and afterScroll when its
 * animation ends.
 */
package com.tencent.qqcalendar.widgt.monthview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.tencent.qqcalendar.pojos.Event;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CMonthViewLayout extends RelativeLayout {
	public CMonthViewLayout(Context context) {
		super(context);
		init(context);
	}
	public CMonthViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CMonthViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go top to bottom at their measured size, ignoring l/t/r/b; GONE children take
        // no space.
        int iTop = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childHeight = child.getMeasuredHeight();
                child.layout(0, iTop, child.getMeasuredWidth(), iTop
                        + child.getMeasuredHeight());
                iTop += childHeight;
            }
        }
        mMonthAllHeight = iTop;
        // Re-runs onMeasure when the scroll range is not positive or is stale (range plus viewport
        // less than the content), but only once real specs have been recorded. Example: content
        // 1500, viewport 600, stored range 500 gives 1100 < 1500, so the range is recomputed as
        // 900.
        if ((mMonthAllInVewHeight <= 0 || 
        		(measuredHeight > 0 && mMonthAllInVewHeight + measuredHeight < mMonthAllHeight)) 
        		&& mWidthMeasureSpec != invalidSpec && mHeightMeasureSpec != invalidSpec) {
        	onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
        }
    }
	
	/**
	 * Sentinel meaning onMeasure has not yet recorded a spec.
	 */
	private static final int invalidSpec = -10000;
	private int mWidthMeasureSpec = invalidSpec;
	private int mHeightMeasureSpec = invalidSpec;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec; 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The maximum scroll offset uses the total from the previous layout, so it can lag until
		// onLayout re-measures.
		mMonthAllInVewHeight = mMonthAllHeight - measuredHeight;
    }
	
	/**
	 * Animates the offset back into [0, mMonthAllInVewHeight]. Example: offset -40 scrolls by 40;
	 * offset 950 with range 900 scrolls by -50.
	 */
	public void justify() {
		if (scrollingOffset < 0) doScroll(-scrollingOffset);
		else if (scrollingOffset > mMonthAllInVewHeight)
			doScroll(mMonthAllInVewHeight - scrollingOffset);
	}
	
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int SCROLLING_DURATION = 100;
    
	private GestureDetector gestureDetector;
	private MonthViewClickListener clicklistener = null;
	private MonthViewScrollListener scrollListener = null;
	private boolean startScrollFromGesture = false;
	
	private int mTouchState = TOUCH_STATE_REST;
	private int lastScrollY = 0;
	private int scrollingOffset = 0;
	private int mMonthViewItemHeight = 0;
	private int mMonthAllHeight = 0;
	private int mMonthAllInVewHeight = 0;
	private int mLastMotionY = 0;
	private int measuredHeight = 0;
	private int mLastClickIndex = -1;
    /**
     * Months added at construction.
     */
    private int m1TimeLoadMonth = 3;
    /**
     * Months added so far; used both to pick the next month and to cap loading at 12.
     */
    private int mChildCount = 0;
    
	private SparseArray<List<Event>> mListData = null;
    
	private Scroller mScroller = null; 
	/**
	 * Each message advances the Scroller one step, scrolls the view and sends itself again until
	 * the Scroller finishes. When the position has stopped changing within 1 px of the target, the
	 * animation is forced to finish.
	 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mScroller.computeScrollOffset()) {
				// The logical offset jumps to the target at the first step, so clamping and tap
				// mapping use the destination, not the frame on screen.
				scrollingOffset = mScroller.getFinalY();
				int currY = mScroller.getCurrY();
				if (lastScrollY != currY) {
					scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
					invalidate();
				} else if (Math.abs(currY-mScroller.getFinalY()) < 1) {
					currY = mScroller.getFinalY();
					mScroller.forceFinished(true);
				}
				lastScrollY = currY;
				if (!mScroller.isFinished()) animationHandler.sendEmptyMessage(msg.what);
			} else if (startScrollFromGesture) {
				startScrollFromGesture = false;
				if (scrollListener != null) scrollListener.afterScroll();
			}
		}
	};
	
	/**
	 * Starts a 100 ms animation by delta. It also appends one month when fewer than 12 exist and
	 * the offset plus 1.5 viewports reaches the content bottom. Example: viewport 600, content
	 * 1800, offset 900 gives 1800 >= 1800, so a month loads. It is the current month plus
	 * mChildCount, wrapped: November (10) with 3 children gives 13, which becomes January of next
	 * year.
	 */
	private void doScroll(int delta) {
		// Resetting lastScrollY lets the handler's first step count as movement.
		lastScrollY = scrollingOffset;
		mScroller.startScroll(0, scrollingOffset, 0, delta, SCROLLING_DURATION);
		animationHandler.sendEmptyMessage(0);
		if (mChildCount < 12 && (scrollingOffset + measuredHeight * 1.5 >= mMonthAllHeight)) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar .MONTH);
			month += mChildCount;
			if(month >= 12) {
				month -= 12;
				year++;
			}
			loadMonthView(year, month, 1);
		}
	}
	
	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		mScroller = new Scroller(context);
		Calendar c = Calendar.getInstance();
		int nowMonth = c.get(Calendar .MONTH);
		int nowYear = c.get(Calendar.YEAR);
		loadMonthView(nowYear, nowMonth, m1TimeLoadMonth);
	}
	
	/**
	 * Appends loadNum month views starting at startYear/startMonth. A month past 11 wraps to 0 and
	 * advances the year. Each view gets the timestamp of the 1st of its month, and "nowday" when
	 * its month index equals the current month's.
	 */
	private void loadMonthView(int startYear, int startMonth, int loadNum) {
		Calendar c = Calendar.getInstance();
		int nowMonth = c.get(Calendar .MONTH);
		int nowDay = c.get(Calendar .DAY_OF_MONTH);
		int month = startMonth;
		int year = startYear;
		c.set(Calendar .YEAR, year);
		// Day 1 keeps every timestamp on the first of its month, so a 31st today cannot roll into
		// the following month.
		c.set(Calendar .DAY_OF_MONTH, 1);
		c.set(Calendar .MONTH, month);
		
		for (int i = 0; i < loadNum; i++) {
			HashMap<String, Object> mParam = new HashMap<String, Object>();
			if(month >= 12) {
				month -= 12;
				year++;
				c.set(Calendar .YEAR, year);
			}
			c.set(Calendar .MONTH, month);
			mParam.put("timestamp", c.getTimeInMillis());
			if (month == nowMonth) mParam.put("nowday", nowDay);
			CMonthView month_view = new CMonthView(getContext(), mParam);
			// Every child shares the same list reference.
			month_view.setListData(mListData);
			addView(month_view, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			month++;
		}
		mChildCount += loadNum;
		enableChildrenCache();
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
		    boolean ret = false;
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mScroller.forceFinished(true);
				mTouchState = TOUCH_STATE_REST;
				ret = true;
			}
			return ret;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrollFromGesture = true;
			if (scrollListener != null) scrollListener.beforeScroll();
			mTouchState = TOUCH_STATE_SCROLLING;
			// distanceY is positive when the finger moves up, which raises the offset and shows
			// later months.
			doScroll((int)distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrollFromGesture = true;
			if (scrollListener != null) scrollListener.beforeScroll();
			// The velocity is halved and negated, and the final offset is bounded to [0,
			// mMonthAllInVewHeight].
			mScroller.fling(0, scrollingOffset, 0, (int)-velocityY/2, 0, 0, 0, mMonthAllInVewHeight);
			animationHandler.sendEmptyMessage(0);
			return true;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		gestureDetector.onTouchEvent(event);
		// The detector sees the event first; on lift, the offset is clamped back into range.
		if (event.getAction() == MotionEvent.ACTION_UP) justify();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				// A tap is a lift within 5 px vertically of the down point.
				if (Math.abs(y- mLastMotionY) < 5) {
					// offset is y in content coordinates. The loop finds the child containing it.
					// Example: each child is 500 tall, y 200, scroll 700, so offset 900 gives
					// index 1, iNowHeight 500 and local y 400.
					int offset = y + scrollingOffset;
					int iNowHeight = 0;
					final int count = getChildCount();
					int index = 0;
					while(index < count) {
						if ((iNowHeight + getChildAt(index).getHeight()) > offset) break;
						iNowHeight += getChildAt(index).getHeight();
						index++;
					}
					CMonthView view = (CMonthView)getChildAt(index);
					// A mark left in a different month is cleared before the new one is set.
					if (mLastClickIndex != index && mLastClickIndex != -1) {
						CMonthView v = (CMonthView)getChildAt(mLastClickIndex);
						v.setClickTime(0);
						v.invalidate();
					}
					mLastClickIndex = index;
					int iRelativeHeight = view.getRowHeightFromTouchPositon(0, offset-iNowHeight);
					mMonthViewItemHeight = view.getElementHeight();
					// The bottom of the tapped row, measured from the top of the visible area.
					int iBottomDistance = iNowHeight + iRelativeHeight + mMonthViewItemHeight - scrollingOffset;
					if (view.isValidPosition(x, offset-iNowHeight)) {
						if (clicklistener != null) {
							Calendar c = Calendar.getInstance();
							int month = c .get(Calendar .MONTH);
							int year = c.get(Calendar.YEAR);
							int day = view.getDayFromPosition(x, offset-iNowHeight);
							// A day of 0 from the view is treated as the 1st.
							if (day == 0) day = 1;
							// Children start at the current month, so the child index is added to
							// today's month.
							month += index;
							if(month > 12) {
								month -= 12;
								year++;
							}
							c.set(Calendar .MONTH, month);
							c.set(Calendar .YEAR, year);
							c.set(Calendar .DAY_OF_MONTH, day);
							long clickTime = c.getTimeInMillis();
							view.setClickTime(clickTime);
							view.invalidate();
							// The listener gets this layout, the row bottom, the timestamp of the
							// tapped day and that day's special text.
							clicklistener.onClick(this, iBottomDistance, clickTime, view.getSpecialDayText(day));
						}
					}
				}
				mLastMotionY = 0;
				break;
		}
		return true;
	}

	private void enableChildrenCache() {
		setChildrenDrawnWithCacheEnabled(true);
		setChildrenDrawingCacheEnabled(true);
	}
	
	/**
	 * Removes the tap mark, if any, and forgets which month held it.
	 */
	public void clearClickTime() {
		if (mLastClickIndex != -1) {
			CMonthView v = (CMonthView)getChildAt(mLastClickIndex);
			v.setClickTime(0);
			v.invalidate();
			mLastClickIndex = -1;
		}
	}
	
	public void setOnClickListener(MonthViewClickListener clicklistener) {
		this.clicklistener = clicklistener;
	}
	
	public void setOnScrollListener(MonthViewScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Scrolls by height over 400 ms, clamped only so the offset cannot go below 0. It leaves
	 * startScrollFromGesture unchanged, so it notifies no listener itself.
	 */
	public void setStartScroll(int height) {
		if (scrollingOffset + height < 0) height = -scrollingOffset;
		mScroller.startScroll(0, scrollingOffset, 0, height, SCROLLING_DURATION * 4);
		animationHandler.sendEmptyMessage(0);
		invalidate();
	}
	
	/**
	 * Months loaded later get the same list through loadMonthView.
	 */
	public void setListData(SparseArray<List<Event>> mListData) {
		this.mListData = mListData;
		for (int i = 0; i < getChildCount(); i++ ) ((CMonthView)getChildAt(i)).setListData(mListData);
	}
}
