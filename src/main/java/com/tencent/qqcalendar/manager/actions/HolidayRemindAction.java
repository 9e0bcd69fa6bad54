/*
 * On run, checks holiday reminders and then sets an RTC alarm that broadcasts
 * HOLIDAY_REMIND_CHECK. Because the PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT,
 * each call replaces the previous alarm rather than adding another one.
 */
package com.tencent.qqcalendar.manager.actions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.HolidayRemind;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.Calendar;

public class HolidayRemindAction extends AbstractAction {
	
	public final static String HOLIDAY_REMIND_CHECK = "com.tencent.qqcalendar.holiday.remind";
	
	@Override
	public void run() {
		LogUtil.d("HolidayRemindAction run");
		HolidayRemind.getInstance().checkHolidayRemind();
		sendPendingBroadcastOnNextHour();
	}
	
	public static void sendPendingBroadcastOnNextHour(){
		AlarmManager am = (AlarmManager) AppContext.getApp().getSystemService(
				Context.ALARM_SERVICE);
		Intent intent = new Intent(HolidayRemindAction.HOLIDAY_REMIND_CHECK);
		PendingIntent sender = PendingIntent.getBroadcast(AppContext.getApp(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Before 20:00 the alarm is set for 20:00 today, and from 20:00 on it is set for the next
		// hour. For example, 14:37 gives 20:00 and 21:15 gives 22:00. At 23:40, add rolls over to
		// 00:00 the next day, and the run at that time then sets the alarm for 20:00.
		if (hourOfDay >= 0 && hourOfDay < 20) {
			calendar.set(Calendar.HOUR_OF_DAY, 20);
		} else {
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
	}

	@Override
	public void stop() {

	}
}
