/*
 * Lets the user choose when a birthday reminder fires. The four offset rows (that day, one day,
 * two days and one week before) can be checked up to three at a time, and "do not remind" is
 * exclusive of them. A separate row opens a time picker. Selection state lives only in the
 * visibility of the check-mark images plus the numberOfRemind counter, which the shared click
 * listener keeps in step. Tapping the time row calls showDialog, which makes the platform call
 * onCreateDialog. The picker's callback stores the hour and minute, and setTime writes them to the
 * label.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePicker;
import com.tencent.qqcalendar.widgt.wheelview.CustomDateTimePickerDialog;

import java.util.Calendar;

public class BirthdayBeforeRemindEditActivity extends BaseActivity {

	/**
	 * onCreateDialog never checks this id and always builds the time picker.
	 */
	private static final int DIALOG_TIME = 0;
	private View remindTime;
	private TextView mTimeText;
	/**
	 * Holds the last hour and minute picked; both stay 0 until the picker's callback first fires.
	 */
	private int mHour;
	private int mMinute;
	private CustomDateTimePickerDialog timeDialog;
	private View thatDay;
	private View oneDayBefore;
	private View twoDayBefore;
	private View oneWeekBefore;
	private View donotRemind;
	private ImageView thatDayChosen;
	private ImageView oneDayBeforeChosen;
	private ImageView twoDayBeforeChosen;
	private ImageView oneWeekBeforeChosen;
	private ImageView donotRemindChosen;
	/**
	 * Counts checked offset rows, from 0 to 3; the "do not remind" mark is never counted.
	 */
	private int numberOfRemind;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById lookups below, or they return null.
		setContentView(R.layout.birthday_before_remind);
		addBackClickListener();
		
		remindTime = findViewById(R.id.remindTime);
		mTimeText = (TextView) findViewById(R.id.timeText);
		
		thatDay = findViewById(R.id.thatDay);
		oneDayBefore = findViewById(R.id.oneDayBefore);
		twoDayBefore = findViewById(R.id.twoDayBefore);
		oneWeekBefore = findViewById(R.id.oneWeekBefore);
		donotRemind = findViewById(R.id.donotRemind);
		
		thatDayChosen = (ImageView) findViewById(R.id.that_day_chosen);
		oneDayBeforeChosen = (ImageView) findViewById(R.id.one_day_before_chosen);
		twoDayBeforeChosen = (ImageView) findViewById(R.id.two_day_before_chosen);
		oneWeekBeforeChosen = (ImageView) findViewById(R.id.one_week_before_chosen);
		donotRemindChosen = (ImageView) findViewById(R.id.donot_remind_chosen);
		
		// Every mark starts hidden, so the screen opens unchecked, matching a count of 0.
		thatDayChosen.setVisibility(View.INVISIBLE);
		oneDayBeforeChosen.setVisibility(View.INVISIBLE);
		twoDayBeforeChosen.setVisibility(View.INVISIBLE);
		oneWeekBeforeChosen.setVisibility(View.INVISIBLE);
		donotRemindChosen.setVisibility(View.INVISIBLE);
		
		numberOfRemind = 0;
		
		
		
		remindTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_TIME);
			}
		});
		
		thatDay.setOnClickListener(remindDayClickListener);
		oneDayBefore.setOnClickListener(remindDayClickListener);
		twoDayBefore.setOnClickListener(remindDayClickListener);
		oneWeekBefore.setOnClickListener(remindDayClickListener);
		donotRemind.setOnClickListener(remindDayClickListener);
		// The base class's onCreate runs only after the layout and all listeners are in place.
		super.onCreate(savedInstanceState);
	}
	/**
	 * One listener serves all five rows and branches on the clicked view's id; each offset branch
	 * toggles its own mark.
	 */
	View.OnClickListener remindDayClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.thatDay:
				if (thatDayChosen.getVisibility() == View.VISIBLE) {
					numberOfRemind--;
					thatDayChosen.setVisibility(View.INVISIBLE);
				} else {
					// Caps selections at three: with three rows checked, tapping a fourth
					// unchecked row changes nothing, while unchecking one drops the count to 2 and
					// frees a slot.
					if (numberOfRemind < 3) {
						numberOfRemind++;
						thatDayChosen.setVisibility(View.VISIBLE);
						// Checking any offset clears the exclusive "do not remind" mark.
						donotRemindChosen.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.oneDayBefore:
				if (oneDayBeforeChosen.getVisibility() == View.VISIBLE) {
					numberOfRemind--;
					oneDayBeforeChosen.setVisibility(View.INVISIBLE);
				} else {
					if (numberOfRemind < 3) {
						numberOfRemind++;
						oneDayBeforeChosen.setVisibility(View.VISIBLE);
						donotRemindChosen.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.twoDayBefore:
				if (twoDayBeforeChosen.getVisibility() == View.VISIBLE) {
					numberOfRemind--;
					twoDayBeforeChosen.setVisibility(View.INVISIBLE);
				} else {
					if (numberOfRemind < 3) {
						numberOfRemind++;
						twoDayBeforeChosen.setVisibility(View.VISIBLE);
						donotRemindChosen.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.oneWeekBefore:
				if (oneWeekBeforeChosen.getVisibility() == View.VISIBLE) {
					numberOfRemind--;
					oneWeekBeforeChosen.setVisibility(View.INVISIBLE);
				} else {
					if (numberOfRemind < 3) {
						numberOfRemind++;
						oneWeekBeforeChosen.setVisibility(View.VISIBLE);
						donotRemindChosen.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case R.id.donotRemind:
				// Checking "do not remind" hides all four offset marks and resets the count.
				// Tapping it again only hides its own mark, leaving no row checked and the count
				// at 0.
				if (donotRemindChosen.getVisibility() == View.INVISIBLE) {
					numberOfRemind = 0;
					thatDayChosen.setVisibility(View.INVISIBLE);
					oneDayBeforeChosen.setVisibility(View.INVISIBLE);
					twoDayBeforeChosen.setVisibility(View.INVISIBLE);
					oneWeekBeforeChosen.setVisibility(View.INVISIBLE);
					
					donotRemindChosen.setVisibility(View.VISIBLE);
					
				} else {
					donotRemindChosen.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};
	

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens on today's date at 09:00.
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 00);
		
		boolean is24HourView = true;
		int dateFlag = 2;
		
		timeDialog = 
			new CustomDateTimePickerDialog(this, new CustomDateTimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(CustomDateTimePicker mTimePicker,
						int year, int month, int day, int hourOfDay, int minute) {
					// Keeps the picked time in the fields, then shows it in the label.
					mHour = hourOfDay;
					mMinute = minute;
					setTime(mHour, mMinute);
				}
			}, is24HourView, c.getTimeInMillis(), 0L, dateFlag);
		
		return timeDialog;
	}
	
	
	private void setTime(int hour, int minute) {
		// Builds today's date with the given hour and minute and formats only "HH:mm"; for
		// example, 7 and 5 give "07:05".
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		mTimeText.setText(DateUtil.formatDate(cal, "HH:mm"));
	}
}
