package com.tencent.qqcalendar.widgt.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.priridor.app.SLLunarDate;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.view.BirthdayEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lunar date picker as the birthday editor opens it, in a year with a leap month. */
@RunWith(RobolectricTestRunner.class)
public class CustomLunarDatePickerTest {

	@Test
	public void leapMonthPickedOnTheWheelsIsHandedBack() {
		BirthdayEditActivity edit = Robolectric.buildActivity(BirthdayEditActivity.class).setup().get();
		edit.findViewById(R.id.date_switch_btn).findViewById(R.id.button_switch_right).performClick();
		CustomLunarDatePickerDialog dialog = (CustomLunarDatePickerDialog) ShadowDialog.getLatestDialog();

		// 2023 has a leap second month: the month wheel reads 正月, 二月, 闰二月, 三月, ...
		((WheelView) dialog.findViewById(R.id.wv_year)).setCurrentItem(2023 - 1892);
		((WheelView) dialog.findViewById(R.id.wv_month)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.wv_day)).setCurrentItem(14);
		dialog.findViewById(R.id.btn_customdate_set).performClick();

		SLLunarDate lunar = ((CustomLunarDatePicker) dialog.findViewById(R.id.customDatePicker)).getLunarDate();
		assertEquals(2023, lunar.getYear());
		assertEquals(2, lunar.getMonth());
		assertTrue(lunar.isLeapMonth());
		assertEquals(15, lunar.getDay());
		assertEquals("农历2023年闰二月十五", ((TextView) edit.findViewById(R.id.tv_edit_birthday_date)).getText().toString());
	}

	@Test
	public void plainMonthAfterTheLeapMonthOpensOnItsOwnSlot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SLLunarDate third = new SLLunarDate();
		third.setYear(2023);
		third.setMonth(3);
		third.setDay(15);
		final SLLunarDate[] set = new SLLunarDate[1];
		CustomLunarDatePickerDialog dialog = new CustomLunarDatePickerDialog(activity,
				new CustomLunarDatePickerDialog.OnTimeSetListener() {
					public void onTimeSet(CustomLunarDatePicker view, SLLunarDate lunar) {
						set[0] = lunar;
					}
				}, third);
		dialog.show();
		dialog.findViewById(R.id.btn_customdate_set).performClick();
		assertEquals(3, set[0].getMonth());
		assertFalse(set[0].isLeapMonth());
		assertEquals("2023-05-04", DateUtil.formatDate(set[0].getDate(), "yyyy-MM-dd"));
	}
}
