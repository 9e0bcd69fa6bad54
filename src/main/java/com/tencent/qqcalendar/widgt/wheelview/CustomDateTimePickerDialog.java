package com.tencent.qqcalendar.widgt.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 自定义的日期时间选择对话框
 * 
 */
public class CustomDateTimePickerDialog extends AlertDialog implements android.view.View.OnClickListener, CustomDateTimePicker.OnTimeChangedListener {

	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
    
	int mInitialYear;
    int mInitialMonth;
    int mInitialDay;
    int mInitialHour;
    int mInitialMinute;
	
    private CustomDateTimePicker mTimePicker = null;
	private OnTimeSetListener mCallback = null;
	private Button mBtnSet= null;
	private Button mBtnCancel= null;
	
	/**
	 * Indexed by picker mode: 0 is normal, 1 is date-only and 2 is time-only.
	 */
	private static final String [] fmt = new String [] {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};
	
	SimpleDateFormat simpleDateFormat = null;
	
	public CustomDateTimePickerDialog(Context context, OnTimeSetListener callBack, 
			boolean is24Hour, long currentTime, long starttime, int mode) {
		super(context);

		mCallback = callBack;
		this.setCanceledOnTouchOutside(false);
		this.setIcon(R.drawable.device_access_time);
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_datetime_picker_dialog, null);
		mTimePicker = (CustomDateTimePicker)view.findViewById(R.id.customDateTimePicker);
		mBtnSet = (Button)view.findViewById(R.id.btn_customdate_set);
		mBtnCancel = (Button)view.findViewById(R.id.btn_customdate_cancel);
		mBtnSet.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// The current time is set before the start time so that setStartTime can raise it to the
		// start. setMode runs last, so date-only mode overrides is24Hour with 24-hour view.
		mTimePicker.setCurrentTime(currentTime);
		mTimePicker.setStartTime(starttime);
		mTimePicker.setIs24HourView(is24Hour);
		mTimePicker.setMode(mode);
		
		// Any other mode leaves no format. The title then falls back to fixed text, which later
		// time changes never update.
		if (mode >= 0 && mode <= 2)
			simpleDateFormat =	new SimpleDateFormat(fmt[mode]);
		
		if (simpleDateFormat != null)
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(currentTime);
			// The title shows currentTime as passed in, before any raise to the start time.
			this.setTitle(simpleDateFormat.format(c.getTime()));
		}
		else
			this.setTitle("请选择日期和时间");
		this.setView(view);
		mTimePicker.setOnTimeChangedListener(this);
	}

	public void setMode(int mode)
	{
		if (mTimePicker != null)
			mTimePicker.setMode(mode);
		// An out-of-range mode keeps the previous title format.
		if (mode >= 0 && mode <= 2)
			simpleDateFormat =	new SimpleDateFormat(fmt[mode]);
	}
	
	public void setStartTime(long startTime)
	{
		if (mTimePicker != null)
			mTimePicker.setStartTime(startTime);
	}
	
	public void setEndTime(long endTime)
	{
		if (mTimePicker != null)
			mTimePicker.setEndTime(endTime);
	}
	
	public void setCurrentTime(long currentTime)
	{
		if (mTimePicker != null)
			mTimePicker.setCurrentTime(currentTime);
	}
	
	public void updateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minutOfHour) {
	}

	// Handles the set and cancel buttons; both close the dialog
	@Override
	public void onClick(View v) {
		// Only the set button reports a value; both buttons dismiss the dialog.
		if (v == mBtnSet)
		{
			LogUtil.d(mTimePicker.getCurrentYear()+" " +mTimePicker.getCurrentMon()+" "+mTimePicker.getCurrentDay());
			if (mCallback != null) {
				mTimePicker.clearFocus();
				// The hour is 0-23 and the month is 0-based, as returned by the picker.
				mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentYear(), mTimePicker.getCurrentMon(), mTimePicker
						.getCurrentDay(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
			}
		}
		this.dismiss();
	}

	// Updates the dialog title when the picker's time changes
	@Override
	public void onTimeChanged(CustomDateTimePicker view,
			int year, int month, int day,
			int hourOfDay, int minute) {
		// Seconds come from the current clock, and none of the title formats show them.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		
		if (simpleDateFormat != null)
		{
			this.setTitle(simpleDateFormat.format(c.getTime()));
		}
	}

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the 'Set' button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *  with {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         * @param hourOfDay The hour of the day that was set.
         * @param minute The minute that was set.
         */
        void onTimeSet(CustomDateTimePicker view , int year, int monthOfYear, int dayOfMonth,int hourOfDay,int minute);
    }
    
}
