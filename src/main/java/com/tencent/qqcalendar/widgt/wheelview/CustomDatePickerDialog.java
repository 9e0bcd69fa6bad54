/*
 * An alert dialog around a CustomDatePicker with its own set and cancel buttons. The constructor
 * inflates the view and titles the dialog with the initial date as yyyy-MM-dd. It then registers
 * itself as the picker's change listener, so the title follows the wheels, and seeds the picker.
 * The set button passes the picker's year, 0-based month and day to OnTimeSetListener, and both
 * buttons dismiss the dialog. Start, end and current-time limits are forwarded to the picker. The
 * chosen date survives saving and restoring instance state.
 */
package com.tencent.qqcalendar.widgt.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CustomDatePickerDialog extends AlertDialog implements View.OnClickListener ,
          CustomDatePicker.OnTimeChangedListener {
	
    public interface OnTimeSetListener
    {
	    void onTimeSet(CustomDatePicker view, int year, int month, int day);
    }
	
    private CustomDatePicker mTimePicker = null;
    private OnTimeSetListener mCallbackSet=null;  //设置回调接口
    private View.OnClickListener mCallBackCancel = null;
    
    private Button mBtnSet = null;
    private Button mBtnCancel = null;
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    
    SimpleDateFormat simpleDateFormat = null;

    private long mStartTime = 0;
    private long mEndTime = 0;
    
    /**
     * The source for the title. Its month follows Calendar's 0-based convention.
     */
    private Calendar mCalendar = Calendar.getInstance();
	int mInitialYear;
	int mInitialMonth;
	int mInitialDay;
    
	public CustomDatePickerDialog(Context context, OnTimeSetListener callBack,
	        int year, int month, int day )
	{
		super(context);
	
	    mCallbackSet=callBack;
	    mInitialYear = year;
	    mInitialMonth = month;
	    mInitialDay = day;
	    // A tap outside doesn't close the dialog; only the two buttons dismiss it.
	    setCanceledOnTouchOutside(false);
	    
	    setIcon(R.drawable.device_access_time);
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View dateView=inflater.inflate(R.layout.custom_datepicker_dialog, null);
	    
	    mTimePicker=(CustomDatePicker)dateView.findViewById(R.id.customDatePicker);
	    
	    mBtnSet=(Button)dateView.findViewById(R.id.btn_customdate_set);
	    mBtnCancel=(Button)dateView.findViewById(R.id.btn_customdate_cancel);
	    
	    mBtnSet.setOnClickListener(this);
	    mBtnCancel.setOnClickListener(this);

	    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    // Only the date fields are set. With a lenient Calendar, a day past the month's end rolls
	    // over, so day 31 with month 1 in a non-leap year is titled as the 3rd of March.
	    mCalendar.set(Calendar.YEAR, year);
	    mCalendar.set(Calendar.MONTH, month);
	    mCalendar.set(Calendar.DATE, day);
	    setTitle(simpleDateFormat.format(mCalendar.getTime()));
	    // The listener is registered before seeding so that each of the three setters below
	    // retitles the dialog.
	    mTimePicker.setOnTimeChangedListener(this);
	    
	    mTimePicker.setCurrentYear(mInitialYear);
	    mTimePicker.setCurrentMon(mInitialMonth);
	    mTimePicker.setCurrentDay(mInitialDay);

	    setView(dateView);
	}
	
	public CustomDatePickerDialog(Context context,
            OnTimeSetListener mCallBackSet,
            View.OnClickListener onCancelClickListener,
            int year, int month, int day ) {
		this(context,mCallBackSet,year,month,day);
		// Set after the main constructor; this listener receives the cancel button as its view.
		mCallBackCancel = onCancelClickListener;
	}
	
	public void setCurrentDate(Calendar calendar) {
		// Each setter retitles the dialog through onTimeChanged, and mCalendar is then brought in
		// line with the new date.
		mTimePicker.setCurrentYear(calendar.get(Calendar.YEAR));
		mTimePicker.setCurrentMon(calendar.get(Calendar.MONTH));
		mTimePicker.setCurrentDay(calendar.get(Calendar.DATE));
		
		mCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		mCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		mCalendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
	}

	//重写以下两个方法,用以自定义需要保存的数据
	@Override
	public Bundle onSaveInstanceState() {
		//将自定义的数据保存在bundle中
		Bundle state = super.onSaveInstanceState();
		// Stores the picker's current values, not the initial ones, so a recreated dialog reopens
		// on the user's choice.
		state.putInt(YEAR, mTimePicker.getCurrentYear());
		state.putInt(MONTH, mTimePicker.getCurrentMon());
		state.putInt(DAY, mTimePicker.getCurrentDay());
		return state;
	}
	 
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// 从bundle中恢复之前自定义保存的数据
		super.onRestoreInstanceState(savedInstanceState);
		int year = savedInstanceState.getInt(YEAR);
		int month = savedInstanceState.getInt(MONTH);
		int day = savedInstanceState.getInt(DAY);
		// Restores through the setters, which recompute the bounds and retitle the dialog.
		mTimePicker.setCurrentYear(year);
		mTimePicker.setCurrentMon(month);
		mTimePicker.setCurrentDay(day);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the set button counts as a cancel.
		if(v==mBtnSet){
            if (mCallbackSet != null) {  //设置接口回调
            	mTimePicker.clearFocus();
                mCallbackSet.onTimeSet(mTimePicker,
                		mTimePicker.getCurrentYear(),
                		mTimePicker.getCurrentMon(),
                		mTimePicker.getCurrentDay());
            }
		}else{
			if(mCallBackCancel!=null){
				mCallBackCancel.onClick(mBtnCancel);
			}
		}
		// Both paths dismiss only after their callback has run.
		CustomDatePickerDialog.this.dismiss();
	}

	@Override
	public void onTimeChanged(CustomDatePicker view, int year, int month,
			int day) {
        LogUtil.d("onTimechanged:" + year + " " + month + " " + day);
		// A fresh Calendar is used for each change. As in the constructor, only the date fields
		// are set, so a day past the month's end rolls over in the title.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
        LogUtil.d("onTimechanged:" + c.getTimeInMillis());
		if (simpleDateFormat != null) {
			setTitle(simpleDateFormat.format(c.getTime()));
		}
	}
	
	public void setStartTime(long starttime){
		// The picker applies the new start and raises a current time that falls before it.
		if(mTimePicker != null){
		    mTimePicker.setStartTime(starttime);
		}
	}
	
	public void setEndTime(long endTime){
		if(mTimePicker != null){
		    // The picker ignores an end that is earlier than its start.
		    mTimePicker.setEndTime(endTime);
		}
	}
	
	public void setCurrentTime(long currentTime){
		if(mTimePicker != null){
		    mTimePicker.setCurrentTime(currentTime);
		}
	}
}
