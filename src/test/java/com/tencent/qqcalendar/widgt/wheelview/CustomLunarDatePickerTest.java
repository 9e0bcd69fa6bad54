package com.tencent.qqcalendar.widgt.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.priridor.app.SLLunarDate;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lunar date picker opens on the date it is given and reports a leap month picked on its wheel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomLunarDatePickerTest {
	private SLLunarDate set;

	@Test
	public void reportsTheLunarDateOnItsWheelsLeapMonthIncluded() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SLLunarDate third = new SLLunarDate();
		third.setYear(2023);
		third.setMonth(3);
		third.setDay(15);
		CustomLunarDatePickerDialog dialog = new CustomLunarDatePickerDialog(activity,
				new CustomLunarDatePickerDialog.OnTimeSetListener() {
					public void onTimeSet(CustomLunarDatePicker view, SLLunarDate lunar) {
						set = lunar;
					}
				}, third);
		dialog.show();
		dialog.findViewById(R.id.btn_customdate_set).performClick();
		assertEquals(3, set.getMonth());
		assertFalse(set.isLeapMonth());
		assertEquals("2023-05-04", DateUtil.formatDate(set.getDate(), "yyyy-MM-dd"));

		dialog.show();
		// 2023 has a leap second month: the wheel reads 正月, 二月, 闰二月, 三月, ...
		((WheelView) dialog.findViewById(R.id.wv_month)).setCurrentItem(2);
		dialog.findViewById(R.id.btn_customdate_set).performClick();
		assertEquals(2, set.getMonth());
		assertTrue(set.isLeapMonth());
		assertEquals(15, set.getDay());
		assertEquals("2023-04-05", DateUtil.formatDate(set.getDate(), "yyyy-MM-dd"));
	}
}
