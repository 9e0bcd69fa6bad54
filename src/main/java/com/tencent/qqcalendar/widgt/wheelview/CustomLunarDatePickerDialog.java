/*
 * Wraps CustomLunarDatePicker in an AlertDialog with Set and Cancel buttons. The constructor turns
 * the given SLLunarDate into wheel positions (year, a month wheel index that allows for a leap
 * entry, and day) and pushes them into the picker, and updateTime does the same later. Pressing
 * Set hands the picker's own SLLunarDate to the OnTimeSetListener, and either button dismisses the
 * dialog.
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
import com.priridor.app.SLLunarDate;

public class CustomLunarDatePickerDialog extends AlertDialog implements
		View.OnClickListener, CustomLunarDatePicker.OnTimeChangedListener {

	private CustomLunarDatePicker mTimePicker = null;
	private OnTimeSetListener mCallback = null;
	private Button mBtnSet = null;
	private Button mBtnCancel = null;
	int mInitialYear;
	int mInitialMonth;
	int mInitialDay;

	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	private SLLunarDate mLunarDate;

	/**
	 * The callback used to indicate the user is done filling in the time (they
	 * clicked on the 'Set' button).
	 */
	public interface OnTimeSetListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param lunar
		 *            The lunar date that was set.
		 */
		void onTimeSet(CustomLunarDatePicker view, SLLunarDate lunar);
	}

	public CustomLunarDatePickerDialog(Context context,
			OnTimeSetListener callBack, SLLunarDate lunar) {
		super(context);
		mCallback = callBack;
		setCanceledOnTouchOutside(false);
		setIcon(R.drawable.device_access_time);
		setTitle("请选择日期");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_lunar_datepicker_dialog,
				null);
		mTimePicker = (CustomLunarDatePicker) view
				.findViewById(R.id.customDatePicker);
		mBtnSet = (Button) view.findViewById(R.id.btn_customdate_set);
		mBtnCancel = (Button) view.findViewById(R.id.btn_customdate_cancel);
		mBtnSet.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

		mInitialYear = lunar.getYear();
		// The year is set first because the year wheel's listener leads to changeDate, which
		// rebuilds the month list for that year; the month index set afterwards then lands in the
		// right list.
		mTimePicker.setCurrentYear(lunar.getYear());
		int leapmonthbit = lunar.getLunarYearBit(lunar.getYear());
		boolean leap = lunar.isLeapMonth();

		int month = lunar.getMonth();
		// Shifting the year value right by 20 gives the leap month number, and 0 means the year
		// has none.
		int leapmonth = leapmonthbit >> 20; // 找到闰月
		// Converts the lunar month to a wheel index. The leap month and the months after it keep
		// their own number, because the leap slot pushes them one index up.
		if (leapmonth > 0 && (month > leapmonth || month == leapmonth && leap)) {// 有润月并且大于润月
			// Example with leap month 4: lunar month 5 gives index 5 and the leap fourth month
			// gives index 4, while a regular fourth month takes the else branch and gets index 3.
			mInitialMonth = month;
		} else {
			mInitialMonth = month - 1;
		}
		mTimePicker.setCurrentMon(mInitialMonth);
		LogUtil.d("lunardialog:" + month + " " + leap + " "
				+ (month >= leapmonth) + " " + mInitialMonth);
		mInitialDay = lunar.getDay();
		mTimePicker.setCurrentDay(lunar.getDay());
		setView(view);
		// The dialog registers as listener only after the initial setCurrent* calls, so those
		// calls are not reported to it.
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Takes a 1-based lunar month, because updateTime(SLLunarDate) subtracts one for months before
	 * a leap entry; this overload does not set the leap flag.
	 */
	public void updateTime(int year, int monthOfYear, int dayOfMonth) {
		if (mLunarDate == null) {
			mLunarDate = new SLLunarDate();
		}
		mLunarDate.setYear(year);
		mLunarDate.setMonth(monthOfYear);
		mLunarDate.setDay(dayOfMonth);
		updateTime(mLunarDate);
	}

	/**
	 * Uses the same conversion as the constructor but records no initial values; the year again
	 * goes first so that the month list matches it.
	 */
	public void updateTime(SLLunarDate lunar) {
		mTimePicker.setCurrentYear(lunar.getYear());
		int month = lunar.getMonth();
		int leapmonthbit = lunar.getLunarYearBit(lunar.getYear());

		boolean leap = lunar.isLeapMonth();
		int leapmonth = leapmonthbit >> 20; // 找到闰月
		if (leapmonth > 0
				&& (month > leapmonth || month == leapmonth && leap == true)) {// 有润月并且大于润月
			mTimePicker.setCurrentMon(month);
		} else {
			mTimePicker.setCurrentMon(month - 1);
		}

		mTimePicker.setCurrentDay(lunar.getDay());
	}

	@Override
	public Bundle onSaveInstanceState() {
		// MONTH stores the month wheel index returned by getCurrentMon, not the lunar month
		// number.
		Bundle state = super.onSaveInstanceState();
		state.putInt(YEAR, mTimePicker.getCurrentYear());
		state.putInt(MONTH, mTimePicker.getCurrentMon());
		state.putInt(DAY, mTimePicker.getCurrentDay());
		return state;

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int year = savedInstanceState.getInt(YEAR);
		int month = savedInstanceState.getInt(MONTH);
		int day = savedInstanceState.getInt(DAY);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnSet) {
			// This is the picker's shared instance, so the listener gets the same object that
			// changeDate writes into on later wheel changes.
			SLLunarDate lunardate = mTimePicker.getLunarDate();
			LogUtil.d(lunardate.getYear() + " "
					+ lunardate.getMonth() + " " + lunardate.getDay()
					+ " " + lunardate.isLeapMonth());

			if (mCallback != null) {
				mTimePicker.clearFocus();
				mCallback.onTimeSet(mTimePicker, lunardate);
			}
		}
		// Runs for both buttons, so Cancel only closes the dialog.
		dismiss();
	}

	@Override
	public void onTimeChanged(CustomLunarDatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
	}

}
