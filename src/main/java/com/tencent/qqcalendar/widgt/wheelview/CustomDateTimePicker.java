/*
 * A compound view of wheel pickers for date, hour, minute and AM/PM that edits one date and time
 * held in the mCurrent fields. setCurrentTime, setStartTime and setEndTime clamp the current time
 * into the start/end window. They then call setTime, which derives the fields, limits the wheels
 * and moves them into place. Each wheel's change listener writes its value back into the fields
 * and calls onTimeChanged, which re-limits the hour, minute and AM/PM wheels against the start
 * time and then notifies the listener. Mode and the 24-hour flag decide which wheels show and the
 * hour range. The setters rely on the wheels inflated by the attribute-taking constructors.
 */
package com.tencent.qqcalendar.widgt.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomDateTimePicker extends FrameLayout {

    private static final String TAG = "CustomDateTimePicker";

    public static final int MODE_NORMAL = 0;  
    public static final int MODE_DATEONLY = 1;  
    public static final int MODE_TIMEONLY = 2;  

	/**
	 * Holds the raw hour wheel value, which is 0–11 in 12-hour view; getCurrentHour rebuilds the
	 * 0–23 hour from it and mIsAm.
	 */
	private int mCurrentHour = 0;
	private int mCurrentMinute = 0;
	private int mCurrentYear = 0;
	/**
	 * Zero-based month, as produced by Calendar.MONTH.
	 */
	private int mCurrentMon = 0;
	private int mCurrentDay = 0;

	/**
	 * Milliseconds since the epoch; mEndTime of 0 means there is no upper bound.
	 */
	private long mStartTime = 0;
	private long mCurrentTime = 0;
	private long mEndTime = 0;

	private Boolean mIs24HourView = true;
	private Boolean mIsAm = true ;

	private WheelView wv_date = null;
	private WheelView wv_hour = null;
	private WheelView wv_min = null;
	private WheelView wv_ampm = null;

	public interface OnTimeChangedListener {
		/**
		 * hourOfDay is always the 0–23 value from getCurrentHour, whichever view is shown.
		 */
		void onTimeChanged(CustomDateTimePicker view, int year, int month, int day, int hourOfDay, int minute);
	}

	//Trigger when TimePicker is selected
	public interface OnTimeSetListener {
		void onTimeSet(CustomDateTimePicker view, int year, int month, int day, int hourOfDay, int minute);
	}
	
	private String mDateFmt ="MM月dd日 E";
	
	private OnTimeChangedListener mOnTimeChangedListener = null;
	private int mMode = MODE_NORMAL;

	public CustomDateTimePicker(Context context) {
		super(context);
	}

	public CustomDateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomDateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only entries 1 and 2 are labels: 1 is selected for AM and 2 for PM by updateAmPmDisplay,
		// and the AM/PM listener reads them the same way.
		String[] deps = new String[] { "", "上午", "下午", "", "" };
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.custom_datetime_picker_layout, this, true);

		wv_date = (WheelView) findViewById(R.id.wv_date);
		wv_date.setAdapter(new DateWheelAdapter(mDateFmt));

		wv_hour = (WheelView) findViewById(R.id.wv_hour);
		wv_hour.setCyclic(true);

		wv_min = (WheelView) findViewById(R.id.wv_min);
		wv_min.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_min.setCyclic(true);

		wv_ampm = (WheelView) findViewById(R.id.wv_ampm);
		ArrayWheelAdapter<String> dep_adapter = new ArrayWheelAdapter<String>(deps, 4);
		// The same bounds that onTimeChanged restores when a whole day is open.
		dep_adapter.setInvalidIndex(0, 3);
		wv_ampm.setAdapter(dep_adapter);
		
		wv_ampm.setCyclic(false);

		wv_date.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The date wheel index counts days since the epoch, so it is decoded in UTC to
				// keep it off local offsets; for example, index 1 gives 86,400,000 ms, which is 2
				// January 1970, month 0, day 2.
				long time = newValue * 1000l * 24 * 60 * 60;

				Calendar c = Calendar.getInstance();  
				c.setTimeZone(TimeZone.getTimeZone("UTC"));
				c.setTimeInMillis(time);

				mCurrentYear = c.get(Calendar.YEAR);
				mCurrentMon = c.get(Calendar.MONTH);
				mCurrentDay = c.get(Calendar.DAY_OF_MONTH);
				
				onTimeChanged();
			}
		});

		wv_hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// In 12-hour view this is 0–11 and the half-day comes from mIsAm.
				mCurrentHour = newValue;
				onTimeChanged();
			}
		});

		// add listeners  
		wv_min.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentMinute = newValue;
				onTimeChanged();
			}
		});

		wv_ampm.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only item 1 means AM; any other index counts as PM.
				mIsAm = (newValue == 1) ? true : false ;
				onTimeChanged();
			}
		});

		int textSize = 0;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTimePicker, 0, 0);
		// first attribute of the DateTimePicker styleable
		textSize = a.getDimensionPixelOffset(0, 15);
		a.recycle();

		wv_date.TEXT_SIZE = textSize;
		wv_hour.TEXT_SIZE = textSize;
		wv_min.TEXT_SIZE = textSize;
		wv_ampm.TEXT_SIZE = textSize;
		
		// Must run here because it installs the hour wheel's adapter, which setTime and
		// onTimeChanged read through getAdapter().
		configurePickerRanges();
	}

	//Control date time wheels by enabled mode or not  
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	//Set the callback listener when time changed.  
	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		mOnTimeChangedListener = onTimeChangedListener;
	}

	//Get current hour  
	public Integer getCurrentHour() {
		// For example, wheel value 3 in 12-hour PM gives 15; in 24-hour view the stored value is
		// returned unchanged.
		Integer currentHour = mCurrentHour + (mIs24HourView || mIsAm ? 0 : 12);
		return currentHour;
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
	//initialize
	private void setTime() {
		// Breaks mCurrentTime into fields in the default time zone, then in 12-hour view splits
		// the hour into mIsAm and 0–11, so 15 becomes PM and 3.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mCurrentTime);
		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMon = calendar.get(Calendar.MONTH);
		mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);

		mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
		Log.d(TAG, "setTime time1:"+mCurrentTime+" "+mCurrentYear+" "+mCurrentMon+" "+mCurrentDay+" "+(calendar.getTimeInMillis()/1000/60/60/24)+" "+mCurrentHour+" "+is24HourView());
		if (!is24HourView()) {  
			mIsAm = mCurrentHour < 12;
			mCurrentHour = mCurrentHour % 12;
		}
		mCurrentMinute = calendar.get(Calendar.MINUTE);
		Log.d(TAG, "setTime time2:"+mCurrentTime+" "+mCurrentYear+" "+mCurrentMon+" "+mCurrentDay+" "+(calendar.getTimeInMillis()/1000/60/60/24)+" "+mCurrentHour);
		calendar.setTimeInMillis(mStartTime);
		Log.d(TAG, "c："+calendar.getTimeInMillis()+",minute:"+(calendar.get(Calendar.MINUTE)-1));
		// Limits each wheel from the start time's day, hour and minute minus one. For example, a
		// start of 2 × 86,400,000 ms is day 2, so 1 is passed. When an end time exists, its values
		// minus one are passed as the upper bounds.
		if (mEndTime == 0)	//No end time has been set.
		{
			if (calendar.getTimeInMillis() != 0)
			{
				wv_date.getAdapter().setInvalidIndex((int)(calendar.getTimeInMillis()/1000/60/60/24)-1, -1);	//Previous time not available 
				wv_hour.getAdapter().setInvalidIndex((is24HourView() ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR)) -1, -1);	//Previous time not available 
				wv_min.getAdapter().setInvalidIndex(calendar.get(Calendar.MINUTE)-1, -1);	//Previous time not available
			}
			wv_ampm.getAdapter().setInvalidIndex(mIsAm ? 0 : 1, -1);
		}
		else	//End time has been set up.
		{
			Calendar e = Calendar.getInstance();
			e.setTimeInMillis(mEndTime);
			if (e.getTimeInMillis() != 0)
			{
				wv_date.getAdapter().setInvalidIndex((int)(calendar.getTimeInMillis()/1000/60/60/24)-1, (int)(e.getTimeInMillis()/1000/60/60/24)-1);
				wv_hour.getAdapter().setInvalidIndex((is24HourView() ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR)) -1, (is24HourView() ? e.get(Calendar.HOUR_OF_DAY) : e.get(Calendar.HOUR))-1);
				wv_min.getAdapter().setInvalidIndex(calendar.get(Calendar.MINUTE)-1, e.get(Calendar.MINUTE) - 1);

			}
			wv_ampm.getAdapter().setInvalidIndex(mIsAm ? 0 : 1, -1);

		}
		// The wheels are moved only after the fields and limits are final, so each shows the
		// clamped time.
		updateHourDisplay();
		updateAmPmDisplay();
		updateMinuteDisplay();
		updateDateDisplay();
	}

	//Set current time 
	public void setCurrentTime(long time) {
		// Clamps into [mStartTime, mEndTime]. For example, with start 1000 and time 500 the
		// current time becomes 1000. An mEndTime of 0 leaves the top open.
		mCurrentTime = (mStartTime > time) ? mStartTime : time;
		if (mEndTime != 0 && mCurrentTime > mEndTime)
			mCurrentTime = mEndTime;
		setTime();
	}
	
	//Set start time  
	public void setStartTime(long starttime)
	{
		mStartTime = starttime;
		// Only raises the current time; an end time below the new start is left as it is.
		if (mStartTime > mCurrentTime)
			mCurrentTime = mStartTime;
		setTime();
	}

	/*
	 * Set if hour view. true -24 h; false -AM/PM
	 */
	public void setIs24HourView(Boolean is24HourView) {
		// Ignored in date-only mode or when the flag is unchanged.
		if (mMode != MODE_DATEONLY && mIs24HourView != is24HourView) {
			// Read before the flag flips, so it is the full 0–23 hour; switching 15 to 12-hour
			// gives PM and 3, and switching back gives 15 again.
			int hour = getCurrentHour();
			mIs24HourView = is24HourView;
			if (!mIs24HourView) {
				mIsAm = hour < 12;
				hour = hour % 12;
			}
			mCurrentHour = hour;
			configurePickerRanges();
			updateHourDisplay();
			updateAmPmDisplay();
		}
	}
	
	public void setMode(int mode) {
		if (mMode != mode) {
			mMode = mode;
			// Date-only mode forces 24-hour view, so getCurrentHour then adds nothing for PM.
			if (mode == MODE_DATEONLY)
				mIs24HourView = true;

			configurePickerRanges();
		}
	}

	public boolean is24HourView() {
		return mIs24HourView;
	}

	public Integer getCurrentMinute() {
		return mCurrentMinute;
	}

	/**
	 * Set the state of the spinners appropriate to the current date.
	 */
	private void updateDateDisplay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mCurrentYear);
		calendar.set(Calendar.MONTH, mCurrentMon);
		calendar.set(Calendar.DAY_OF_MONTH, mCurrentDay);
		// Only the date fields are set, so the clock time of "now" remains. Adding the zone and
		// daylight offsets before dividing by the day length gives the local day on the wheel's scale.
		wv_date.setCurrentItem((int)((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))/1000/60/60/24));
	}

	/**
	 * Set the state of the spinners appropriate to the current hour.
	 */
	private void updateHourDisplay() {
		wv_hour.setCurrentItem(mCurrentHour);
	}

	private void updateAmPmDisplay() {
		if (!is24HourView()) {
			// In 24-hour view the AM/PM wheel is hidden and its position is left alone.
			wv_ampm.setCurrentItem(mIsAm ? 1 : 2);
		}
	}

	/**
	 * Each call installs a new hour adapter, so any limits set on the previous hour adapter are
	 * lost until setTime or onTimeChanged applies them again.
	 */
	private void configurePickerRanges() {
		if (mMode == MODE_DATEONLY) {
			wv_date.setVisibility(View.VISIBLE);
			wv_ampm.setVisibility(View.GONE);
			wv_hour.setVisibility(View.GONE);
			wv_min.setVisibility(View.GONE);
		} else {
			if (mMode == MODE_TIMEONLY) {
				// Time-only mode hides only the date wheel and shows the hour and minute wheels.
				wv_date.setVisibility(View.GONE);
				wv_hour.setVisibility(View.VISIBLE);
				wv_min.setVisibility(View.VISIBLE);
			} else {
				wv_date.setVisibility(View.VISIBLE);
				wv_hour.setVisibility(View.VISIBLE);
				wv_min.setVisibility(View.VISIBLE);
			}

			//Set the hour 24-hour or 12-hour  
			if (mIs24HourView) {
				wv_hour.setAdapter(new NumericWheelAdapter(0, 23));

				wv_ampm.setVisibility(View.GONE);
			} else {
				wv_hour.setAdapter(new NumericWheelAdapter(0, 11));

				wv_ampm.setVisibility(View.VISIBLE);
			}
		}
	}
	//After each time change  check if it is less than the start time  
	private void onTimeChanged() { 
		// Only the hour and minute are zeroed, so the seconds and milliseconds of the present
		// moment stay in nowtime.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mCurrentYear);
		calendar.set(Calendar.MONTH, mCurrentMon);
		calendar.set(Calendar.DAY_OF_MONTH, mCurrentDay);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		long nowtime = calendar.getTimeInMillis();
		
		Log.d(TAG, "nowtime:"+nowtime+" "+mStartTime);
		// Any selected day whose start lies after mStartTime lifts every hour and minute limit and
		// restores the AM/PM bounds.
		if (nowtime > mStartTime)	//Selected day is after the start time: hours and minutes are all selectable
		{
			Log.d(TAG, "enter 111111111111");
			wv_hour.getAdapter().setInvalidIndex(-1, -1);
			wv_min.getAdapter().setInvalidIndex(-1, -1);
			wv_ampm.getAdapter().setInvalidIndex(0, 3);
		}
		else
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(mStartTime);
			Log.d(TAG,"enter 2222222222 "+DateUtil.formatDate(c)+" "+mStartTime);
			Log.d(TAG,"enter 2222222222 "+c.get(Calendar.HOUR)+" "+(c.get(Calendar.AM_PM) == Calendar.AM)+" "+c.get(Calendar.MINUTE));

			// Otherwise the selected day is the start's day or earlier. If the start hour is below
			// the selected 0–23 hour, every minute stays open.
			if (c.get(Calendar.HOUR_OF_DAY) < getCurrentHour())	//Start hour is before the selected hour: all minutes are selectable
			{
				Log.d(TAG,"enter 3333333333");
				wv_min.getAdapter().setInvalidIndex(-1, -1);
				wv_ampm.getAdapter().setInvalidIndex(0, 3);
			}
			else
			{
				Log.d(TAG,"enter 44444444444444");
				// The start hour or later is selected, so minutes before the start minute are
				// limited and the hour wheel is limited from the start hour.
				wv_min.getAdapter().setInvalidIndex(c.get(Calendar.MINUTE) -1, -1);	//The previous may not be used  
				int    hour = c.get(Calendar.HOUR_OF_DAY);
				if (mIs24HourView)
					wv_hour.getAdapter().setInvalidIndex(hour -1, -1);
				else	//12-hour format 
				{
					// In 12-hour view the wheels jump to the start's half-day. For example, a
					// start of 14:30 sets PM, item 2, hour 2 and an hour limit of 1.
					mIsAm = hour < 12;
					wv_ampm.setCurrentItem(mIsAm ? 1 : 2);
					hour = hour % 12;
					wv_hour.getAdapter().setInvalidIndex(hour -1, -1);	//The previous may not be used
					wv_ampm.getAdapter().setInvalidIndex(mIsAm ? 0 : 1, -1);	//Half of the day before the start is not available
				}
				// The hour wheel is moved to the start hour in both views.
				wv_hour.setCurrentItem(hour);
				// Continuing the example, with 13:xx selected 14 exceeds 13, so the minute wheel
				// jumps to 30; with 14:40 selected neither test holds and minute 40 stays.
				if (c.get(Calendar.HOUR_OF_DAY) > getCurrentHour() || (c.get(Calendar.MINUTE) > mCurrentMinute))
				{
					Log.d(TAG,"enter 555555555555"+c.get(Calendar.MINUTE));
					wv_min.setCurrentItem(c.get(Calendar.MINUTE));
				}
			}
		}

		// Reports the fields after the adjustments, with the hour in 0–23 form.
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(this, getCurrentYear(), getCurrentMon(), getCurrentDay(), getCurrentHour(), getCurrentMinute());
		}
	}

	private void updateMinuteDisplay() {
		wv_min.setCurrentItem(mCurrentMinute);
	}

	/**
	 * 设置结束时间
	 * @param endTime
	 */
	public void setEndTime(long endTime)
	{
		// An end time earlier than the start is dropped silently, so call setStartTime first when
		// both change.
		if (endTime < mStartTime)
			return;
		mEndTime = endTime;
		// Only lowers the current time; it is never raised toward the end.
		if (mEndTime < mCurrentTime)
			mCurrentTime = mEndTime;
		Log.v(TAG, "setEndTime");
		setTime();
	}

}
