/*
 * Three wheels choose a year, a month and a day. The wheel listeners store mCurrentYear,
 * mCurrentMon (0-based, like Calendar.MONTH) and mCurrentDay (1-based), and the setters push
 * values back onto the wheels. changeDate resizes the day wheel to fit the month and leap year.
 * onTimeChanged narrows the valid month and day indexes against the optional start and end times,
 * then notifies the listener. setStartTime, setEndTime and setCurrentTime all end in setTime,
 * which derives the fields from mCurrentTime and sets bounds on all three wheels.
 */
package com.tencent.qqcalendar.widgt.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CustomDatePicker extends FrameLayout {
	/**
	 * These are 1-based month strings. changeDate looks up String.valueOf(mCurrentMon + 1), so
	 * 0-based January is looked up as "1".
	 */
	private static final String[] mBigMonths = new String[] { "1", "3", "5",
			"7", "8", "10", "12" };
	private static final String[] mLittleMonths = new String[] { "4", "6", "9",
			"11" };
	
	/**
	 * The year wheel covers both ends: 157 entries, with index 0 being 1892.
	 */
	private static int START_YEAR = 1892;
	private static int END_YEAR = 2048;
	
	private int mCurrentYear = 0;
	private int mCurrentMon = 0;
	private int mCurrentDay = 0;
	
	private long mStartTime = 0; //日程的真实开始时间
	private long mCurrentTime = 0; //当前日期时间
	private long mEndTime = 0; //日程真实结束时间
	
	private WheelView wv_year = null;
	private WheelView wv_month = null;
	private WheelView wv_day = null;
	
	private final List<String> mBigMonthList = Arrays.asList(mBigMonths);
	private final List<String> mLittleMonthList = Arrays.asList(mLittleMonths);
	
	public interface OnTimeChangedListener {
	    void onTimeChanged(CustomDatePicker view, int year, int month, int day);
	}

	private OnTimeChangedListener mOnTimeChangedListener = null;
	
	public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_date_pick_layout, this, true);
		wv_year = (WheelView) findViewById(R.id.wv_year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%04d", "年"));
		wv_month = (WheelView) findViewById(R.id.wv_month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d", "月"));
		// Month and day wrap around at their ends, but the year wheel does not.
		wv_month.setCyclic(true);
		wv_day = (WheelView) findViewById(R.id.wv_day);
		wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d", "日"));
		wv_day.setCyclic(true);
		
		wv_year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.d("newValue year:" + newValue);
				// Index 0 is START_YEAR, so index 128 gives 2020.
				mCurrentYear = START_YEAR + newValue;
				// changeDate must run first, so the day wheel has the right length and an overlong
				// day is clamped before the bounds and the listener see it.
				changeDate();
				onTimeChanged();
			}
		});
		
		wv_month.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.d("newValue month:" + newValue);
				mCurrentMon = newValue;
				changeDate();
				onTimeChanged();
			}
		});
		
		wv_day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				LogUtil.d("newValue day:" + newValue);
				// Wheel indexes start at 0, so index 14 is day 15. Changing the day can't change
				// the month's length, so changeDate is skipped here.
				mCurrentDay = newValue + 1; 
				onTimeChanged();
			}
		});
		
		
	    // Only the first styleable attribute is read. It is a pixel size, default 15, used as the
	    // text size of all three wheels.
	    TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker, 0, 0);
        int width = attributesArray.getDimensionPixelOffset(0, 15);
		wv_year.TEXT_SIZE = width;
		wv_month.TEXT_SIZE = width;
		wv_day.TEXT_SIZE = width;
		attributesArray.recycle();
	}

	public CustomDatePicker(Context context, AttributeSet paramAttributeSet) {
		this(context, paramAttributeSet,0);
	}

	/**
	 * This constructor inflates nothing and leaves the wheels null, so the other methods need one
	 * of the attribute constructors.
	 */
	public CustomDatePicker(Context context) {
		super(context);
	}
	
	/**
	 * 根据当前的年月日 变更月的天数
	 */
	public void changeDate() {
		// Example: mCurrentMon 1 in 2000 looks up "2", which is in neither list. 2000 % 400 == 0,
		// so the day wheel gets 29 entries and day 30 or 31 drops to 29, at index 28. The adapter
		// is replaced on every call.
		if (mBigMonthList.contains(String.valueOf(mCurrentMon + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31, "%02d","日"));
		} else if (mLittleMonthList.contains(String.valueOf(mCurrentMon + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30, "%02d","日"));
			// Day 31 doesn't exist in these months, so it becomes 30, at index 29.
			if (mCurrentDay >= 31) {
				wv_day.setCurrentItem(29);
				mCurrentDay = 30;
			}
		} else {
			//闰年
			if ((mCurrentYear % 4 == 0 && mCurrentYear % 100 != 0)
					|| mCurrentYear % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29, "%02d","日"));
				if (mCurrentDay >= 30) {
					wv_day.setCurrentItem(28);
					mCurrentDay = 29;
				}
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28, "%02d","日"));
				if (mCurrentDay >= 29) {
					wv_day.setCurrentItem(27);
					mCurrentDay = 28;
				}
			}
		}
	}

	public void setOnTimeChangedListener(
			OnTimeChangedListener onTimeChangedListener) {
		this.mOnTimeChangedListener = onTimeChangedListener;
	}

	public Integer getCurrentYear() {
		return mCurrentYear;
	}

	public Integer getCurrentMon() {
		return mCurrentMon;
	}

	public Integer getCurrentDay() {
		return mCurrentDay;
	}
	
	/**
	 * A year outside the wheel's range is clamped rather than rejected.
	 */
	public void setCurrentYear(int year){
		if(year<START_YEAR){
			mCurrentYear = START_YEAR;
		}else if(year>END_YEAR){
			mCurrentYear = END_YEAR;
		}else{
			mCurrentYear = year;
		}
		
		updateYearDisplay();
		onTimeChanged();
	}
	
	/**
	 * The month is 0-based and unchecked, and becomes the wheel index directly. Unlike the wheel
	 * listener, this setter doesn't call changeDate, so the day wheel keeps its length.
	 */
	public void setCurrentMon(int Month){
		mCurrentMon = Month;
		
		updateMonthDisplay();
		onTimeChanged();
	}
	
	public void setCurrentDay(int Day){
		mCurrentDay = Day;
		
		updateDayDisplay();
		onTimeChanged();
	}
	
	/**
	 * Derives the date fields from mCurrentTime and clamps the year. It then sets wheel bounds:
	 * both bounds when an end is set and the start is nonzero, only the upper bound when the start
	 * is 0, and only the lower bound when there is no end. If both are 0, the adapters keep the
	 * bounds they had.
	 */
	private void setTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mCurrentTime);
		
		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMon = calendar.get(Calendar.MONTH);
		mCurrentDay = calendar.get(Calendar.DATE);
		
		//年份错误
		if(mCurrentYear < START_YEAR){
			mCurrentYear = START_YEAR;
			// The listener hears about the clamped year here, before the wheels move, and
			// onTimeChanged at the end notifies it again.
			if (mOnTimeChangedListener != null) {
				mOnTimeChangedListener.onTimeChanged(CustomDatePicker.this, getCurrentYear(), getCurrentMon(), getCurrentDay());
			}
		}else if(mCurrentYear > END_YEAR){
			mCurrentYear = END_YEAR;
			if (mOnTimeChangedListener != null) {
				mOnTimeChangedListener.onTimeChanged(CustomDatePicker.this, getCurrentYear(), getCurrentMon(), getCurrentDay());
			}
		}
		// From here on, calendar holds the start time.
		calendar.setTimeInMillis(mStartTime);
		if(0 != mEndTime){
			Calendar endCal = Calendar.getInstance();
			endCal.setTimeInMillis(mEndTime);
			if(calendar.getTimeInMillis() != 0){
			    // Start bounds are the last index before the start: the year minus START_YEAR minus 1,
			    // so 2020 gives 127, and the month minus 1. For the day, d - d/32*30 - 2: d/32 is 0 for
			    // days 1..31, so day 15 gives 13. End bounds are the first index after the end.
			    wv_year.getAdapter().setInvalidIndex(calendar.get(Calendar.YEAR) - START_YEAR - 1, endCal.get(Calendar.YEAR) - START_YEAR + 1);
			    LogUtil.d("xxxxx:" + (endCal.get(Calendar.YEAR)-START_YEAR));
			    wv_month.getAdapter().setInvalidIndex(calendar.get(Calendar.MONTH) - 1, endCal.get(Calendar.MONTH) + 1);
			    wv_day.getAdapter().setInvalidIndex(calendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) /32 * 30-2, endCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH) /32 * 30);
			}else{
				// A bound of -1 leaves that side open; a start of 0 counts as unset.
				wv_year.getAdapter().setInvalidIndex(-1, endCal.get(Calendar.YEAR) - START_YEAR + 1);
				wv_month.getAdapter().setInvalidIndex(-1, endCal.get(Calendar.MONTH) + 1);
				wv_day.getAdapter().setInvalidIndex(-1, endCal.get(Calendar.DAY_OF_MONTH) - endCal.get(Calendar.DAY_OF_MONTH) /32 * 30);
			}
		}else{
			if(0 != mStartTime){
			  wv_year.getAdapter().setInvalidIndex(calendar.get(Calendar.YEAR) - START_YEAR - 1, -1);
			  wv_month.getAdapter().setInvalidIndex(calendar.get(Calendar.MONTH) - 1, -1);
			  wv_day.getAdapter().setInvalidIndex(calendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) /32 * 30- 2, -1);
			} 
		}
		// The wheels move to the derived date before onTimeChanged recomputes the month and day
		// bounds for it.
		updateYearDisplay();
		updateMonthDisplay();
		updateDayDisplay();
		onTimeChanged();
	}
	
	public void setCurrentTime(long time){
		// A time before mStartTime is raised to it; the end time is not checked here.
		mCurrentTime = (mStartTime > time) ? mStartTime : time;
		setTime();
	}
	
	public void setStartTime(long starttime){
		// Moving the start later also pulls a current time below it up to the start.
		mStartTime = starttime;
		if(mStartTime > mCurrentTime){
			mCurrentTime = mStartTime;
		}
		setTime();
	}
	
	public void setEndTime(long endTime){
		// An end before the start is ignored completely, so the old end and bounds stay. With a
		// start of 0, any end that isn't negative is accepted.
		if(endTime >= mStartTime){
		    mEndTime = endTime;
		    if(mEndTime < mCurrentTime){
		    	mCurrentTime = mEndTime;
		    }
		    setTime();
		}
	}
	
	private void updateYearDisplay(){
		wv_year.setCurrentItem(mCurrentYear - START_YEAR);
	}
	
	private void updateMonthDisplay(){
		wv_month.setCurrentItem(mCurrentMon);
	}
	
	private void updateDayDisplay(){
		// Wheel indexes start at 0, so day 1 is index 0.
		wv_day.setCurrentItem(mCurrentDay - 1);
	}

	/**
	 * Clears month and day start bounds once past the start's year, clears the day start bound once
	 * past its month, re-applies the start bounds otherwise; the end bounds hold in the end's year
	 * (and month, for the day). Then notifies any listener.
	 */
	private void onTimeChanged() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mStartTime);
		Calendar e = Calendar.getInstance();
		e.setTimeInMillis(mEndTime);
		// monthEnd is the first index after the end month and applies only in the end's year.
		// dayEnd applies only when the month also matches. Example: an end of 15 March 2024 (MONTH
		// 2), shown while mCurrentYear is 2024 and mCurrentMon is 2, gives monthEnd 3 and dayEnd
		// 15, the index just after day 15 at index 14.
		int monthEnd = (0 != mEndTime && mCurrentYear == e.get(Calendar.YEAR)) ? e.get(Calendar.MONTH) + 1 : -1;
		int dayEnd = (-1 != monthEnd && mCurrentMon == e.get(Calendar.MONTH)) ? e.get(Calendar.DAY_OF_MONTH) : -1;

		LogUtil.d("onTimechanged:" + mCurrentYear + " " + mCurrentMon + " " 
				+ mCurrentDay + " " + c.get(Calendar.YEAR) + " " + c.get(Calendar.MONTH) 
				+ " " + c.get(Calendar.DAY_OF_MONTH));
		
		if(mCurrentYear > c.get(Calendar.YEAR)){
			wv_month.getAdapter().setInvalidIndex(-1, monthEnd);
			wv_day.getAdapter().setInvalidIndex(-1, dayEnd);
		}else {
		    wv_month.getAdapter().setInvalidIndex(c.get(Calendar.MONTH) - 1, monthEnd);
		    if(mCurrentMon > c.get(Calendar.MONTH)){
			    wv_day.getAdapter().setInvalidIndex(-1, dayEnd);
		    }else{
			    wv_day.setCurrentItem(mCurrentDay - 1);
			    // For start day d the last invalid index is d - 2, just before day d at index d -
			    // 1. For example, start day 10 blocks everything up to index 8.
			    wv_day.getAdapter().setInvalidIndex(c.get(Calendar.DAY_OF_MONTH) - 2, dayEnd);
			}
		}
		
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(CustomDatePicker.this,
					getCurrentYear(), getCurrentMon(), getCurrentDay());
		}
	}
}
