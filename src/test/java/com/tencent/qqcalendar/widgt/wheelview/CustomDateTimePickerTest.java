package com.tencent.qqcalendar.widgt.wheelview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.qqcalendar.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date-time picker dialog reports the date and time its wheels show. */
@RunWith(RobolectricTestRunner.class)
public class CustomDateTimePickerTest {
	private TimeZone zone;
	private final int[] set = new int[5];
	private CustomDateTimePickerDialog dialog;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private void open(boolean startNow) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar now = Calendar.getInstance();
		now.set(2024, Calendar.MAY, 1, 8, 30);
		dialog = new CustomDateTimePickerDialog(activity, new CustomDateTimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(CustomDateTimePicker view, int year, int month, int day, int hour, int minute) {
				set[0] = year;
				set[1] = month;
				set[2] = day;
				set[3] = hour;
				set[4] = minute;
			}
		}, true, now.getTimeInMillis(), startNow ? now.getTimeInMillis() : 0, CustomDateTimePicker.MODE_NORMAL);
		dialog.show();
	}

	private WheelView wheel(int id) {
		return (WheelView) dialog.findViewById(id);
	}

	@Test
	public void reportsTheDateSetOnItsWheels() {
		open(false);
		// day 22811 since 1970-01-01 is 2032-06-15
		wheel(R.id.wv_date).setCurrentItem(22811);
		wheel(R.id.wv_hour).setCurrentItem(21);
		wheel(R.id.wv_min).setCurrentItem(45);
		dialog.findViewById(R.id.btn_customdate_set).performClick();
		assertArrayEquals(new int[] { 2032, Calendar.JUNE, 15, 21, 45 }, set);
	}

	@Test
	public void hourWheelTurnsByDragButNotBeforeTheStart() {
		open(true);
		CustomDateTimePicker picker = (CustomDateTimePicker) dialog.findViewById(R.id.customDateTimePicker);
		drag(wheel(R.id.wv_hour), 2);
		assertEquals(10, (int) picker.getCurrentHour());
		drag(wheel(R.id.wv_hour), -4);
		assertEquals(8, (int) picker.getCurrentHour());
	}

	/** Drags the wheel by the given number of items, upwards when positive, slowly (no fling). */
	private static void drag(WheelView wheel, int items) {
		float distance = items * wheel.TEXT_SIZE * 2;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 200 - distance * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 - distance, 0));
	}
}
