/*
 * Handles three broadcast actions. A custom alarm alert either opens the alarm screen for one
 * repeating event or hands the current time to the application's reminder. A system time or date
 * change resets pre-remind and login timing state. A holiday remind broadcast runs its check and
 * re-arms itself. A verify code is also kept persistently in shared preferences.
 */
package com.tencent.qqcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.manager.WakeLocker;
import com.tencent.qqcalendar.manager.actions.HolidayRemindAction;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.HolidayRemind;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.ShowAlarmActivity;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.util.StringUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;

public class AlertReceiver extends BroadcastReceiver {
	
	/**
	 * The first call creates the code from the current time in milliseconds and stores it as a
	 * string; later calls parse the stored value. The method is synchronized so that two
	 * concurrent first calls can't both see it empty and store different codes.
	 */
	public static synchronized long getReceiverVerifyCode(){
		SharedPreferencesCache sh = AppContext.getApp().getPreferencesCache();
		String keyReceiverCode = sh.get("receiver_verify_code");
		long verifyCode;
		if(StringUtil.isNullOrEmpty(keyReceiverCode)){
			verifyCode = Calendar.getInstance().getTimeInMillis();
			sh.put("receiver_verify_code", String.valueOf(verifyCode));
			LogUtil.logDebug("verifyCode if:"+verifyCode);
		}
		else{
			verifyCode = Long.parseLong(keyReceiverCode);
			LogUtil.logDebug("verifyCode else:"+verifyCode);
		}
		return verifyCode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.logDebug("start");

		String action = intent.getAction();
		if (action.equals("com.tencent.qqcalendar.ACTION_ALARM_ALERT")) {
			// 主闹铃触发执行
			boolean isRepeat = intent.getBooleanExtra("repeat_alarm", false);
			if (isRepeat) {
				int eventId = intent.getIntExtra(
						"repeat_alarm_event_id", -1);
				LogUtil.getInstance().infoToDb("Alarm repeat, eventid="+eventId+" "+System.currentTimeMillis());
				// -1 is the default when the extra is missing, so no alarm screen opens without an
				// event id.
				if (-1 != eventId) {
					showRepeatAlarm(eventId);
				}
			} else {
				LogUtil.logDebug("no repeat");
				// 处理一次性允许日程
				Calendar calendar = Calendar.getInstance();
				// The application context must be a BaseApp for the cast below to succeed.
				LogUtil.getInstance().infoToDb("Alarm no repeat, time = "+System.currentTimeMillis());
				((BaseApp) context.getApplicationContext()).getReminder()
						.process(calendar);
			}
		} else if (action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_DATE_CHANGED)) {
			// 时间变化，校正提示时间
			((BaseApp) context.getApplicationContext()).getReminder()
					.clearPreRemindTime();
			// Both calls run for either a time or a date change, so stored reminder and login
			// timing follow the new clock.
			WTLoginManager.getInstance().updateLastValidSkeyTime();
		} else if (action.equals("com.tencent.qqcalendar.holiday.remind")) {
			// The check reminds only from 20:00 on; a broadcast before that re-arms it for the evening.
			HolidayRemind.getInstance().checkHolidayRemind();
			// Re-arming happens after every check, whatever the check found.
			HolidayRemindAction.sendPendingBroadcastOnNextHour();
		}
	}

	/**
	 * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, and
	 * CLEAR_TOP removes activities above an existing instance of the alarm screen. The wake lock
	 * is taken before startActivity so the device is held awake while the screen launches.
	 */
	private void showRepeatAlarm(int eventId) {
		Intent i = new Intent();
		i.setClass(AppContext.getApp(), ShowAlarmActivity.class);
		i.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", eventId);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		LogUtil.logDebug("In Repeat");
		WakeLocker.acquire(AppContext.getApp());
		AppContext.getApp().startActivity(i);
	}
}
