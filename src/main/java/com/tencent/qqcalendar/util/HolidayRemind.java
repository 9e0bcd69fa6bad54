/*
 * Decides once per evening whether to post a reminder that tomorrow switches between work and
 * holiday, and posts it. checkHolidayRemind is the entry point. It gates on the hour, an in-memory
 * latch and a persisted date, then asks SLHoliday about today and tomorrow and picks one of three
 * messages. The search helpers step day by day through getHoliday to name the festival, matching
 * names against mHolidayList. dispalyNotification posts the text and stores it in
 * COLOR_SEARCH_RECURSE_TIP, which recurseGroup matches in a view tree.
 */
package com.tencent.qqcalendar.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.view.AlarmListActivity;
import com.priridor.app.SLFestival;
import com.priridor.app.SLFestivalDict;
import com.priridor.app.SLHoliday;
import com.priridor.app.SLSolarTerm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HolidayRemind {
	/**
	 * Pattern for the persisted reminder date; two times on the same calendar day format to the
	 * same string, which is what the once-a-day check compares.
	 */
	private static final String format = "yyyyMMdd";
	private static HolidayRemind instance = null;
	/**
	 * In-memory latch: it is cleared once an evening check has run and set again by any call
	 * before 20:00, so at most one full check runs per evening while the process lives; the
	 * persisted date covers restarts.
	 */
	private boolean flag = true;
	NotificationManager mNotice = null;
	private RingToneUtil mRingToneUtil = null;
	private static SimpleDateFormat simpleDateFormat = null;
	/**
	 * Last text passed to dispalyNotification; recurseGroup looks for a TextView showing exactly
	 * this text.
	 */
	private  String COLOR_SEARCH_RECURSE_TIP = null;
	/**
	 * Names of festivals that count as holidays; only the keys are used and the values are null.
	 * checkHolidayRemind builds it lazily, so getHoliday and the search helpers must not run
	 * before it.
	 */
	private HashMap<String, Object> mHolidayList = null;
	private HolidayRemind()
	{

	}

	//获取HolidayRemind的实例
	public static HolidayRemind getInstance() {
		// The date formatter is created together with the instance, so checkHolidayRemind depends
		// on getInstance having been called first.
		if (instance == null) {
			instance = new HolidayRemind();
			simpleDateFormat = new SimpleDateFormat(format);
		}
		return instance;
	}

	//如果该日期为节日则返回节日名称，否则返回null;
	private String getHoliday(Calendar mc) {
		SLHoliday holiday = SLHoliday.getInstance();
		new SLSolarTerm();
		SLFestivalDict mFestival = SLFestivalDict.getInstance(AppContext.getApp());
		// A name is returned only when SLHoliday marks the date as a day off and either its solar
		// term or its first listed festival is a key of mHolidayList; a day off with no matching
		// name gives null.
		if(holiday.checkIsHoliday(mc.get(Calendar.YEAR),mc.get(Calendar.MONTH) + 1,mc.get(Calendar.DAY_OF_MONTH))){
			String sHoliday = SLSolarTerm.getSoralTerm(mc.getTime());
			if (sHoliday != null && mHolidayList.containsKey(sHoliday)) {//节假日
				return sHoliday;
			}
			ArrayList<SLFestival> aFestival = mFestival.getFestival(mc.getTime());
			if (aFestival != null && aFestival.size() > 0&& mHolidayList.containsKey(aFestival.get(0).getName())) { //节假日
				sHoliday = aFestival.get(0).getName();
				return sHoliday;
			} 
		}
		return null;
	}
	
	//根据日历，取得之后的距离天数之内的第一个节日；
	private String getHolidayLater(Calendar baseCalendar) {
		Calendar mc = Calendar.getInstance();
		String sHoliday = null;
		long time = baseCalendar.getTimeInMillis();
		// Checks the base day and the next ten, eleven days in all, and stops at the first named
		// holiday. The offset is int arithmetic: at i = 10 it is 864,000,000 ms, below the int
		// limit, so it does not overflow.
		for (int i = 0; i <= 10; i++)  {//取10天以内的节假日;
			mc.setTimeInMillis(time+i*1000*24*60*60);
            sHoliday = getHoliday(mc);
            if(sHoliday != null)
            	break;
		}
		return sHoliday;
	}
	
	//根据日历，取得之前的距离天数之内的第一个节日；
	private String getHolidayForward(Calendar baseCalendar) {
		Calendar mc = Calendar.getInstance();
		String sHoliday = null;
		long time = baseCalendar.getTimeInMillis();
		// Mirror of getHolidayLater, walking back from the base day (offset 0) to ten days
		// earlier.
		for (int i = 0; i <= 10; i++)  {//取10天以内的节假日;
			mc.setTimeInMillis(time-i*1000*24*60*60);
            sHoliday = getHoliday(mc);
            if(sHoliday != null)
            	break;
		}
		return sHoliday;
	}
	
	//根据日历，取得之前的或者之后的距离天数之内的第一个节日；
	private String getHolidayRecently(Calendar baseCalendar) {
		Calendar mc = Calendar.getInstance();
		String sHoliday = null;
		long time = baseCalendar.getTimeInMillis();
		// Starts at 1, so the base day itself is never checked. At each distance the later day is
		// tried before the earlier one: base+1, base-1, base+2, base-2 and so on.
		for (int i = 1; i <= 10; i++)  {//取10天以内的节假日;
			mc.setTimeInMillis(time+i*1000*24*60*60);
            sHoliday = getHoliday(mc);
            if(sHoliday != null)
            	break;
            mc.setTimeInMillis(time-i*1000*24*60*60);
            sHoliday = getHoliday(mc);
            if(sHoliday != null)
            	break;
		}
		return sHoliday;
	}
	//返回是否需要播放假期提醒；
	public boolean checkHolidayRemind() {
		boolean bRet = false;
		if(mHolidayList == null){
			mHolidayList = new HashMap<String, Object>();
			mHolidayList.put("元旦节", null);
			mHolidayList.put("春节", null);
			mHolidayList.put("清明", null);
			mHolidayList.put("劳动节", null);
			mHolidayList.put("端午节", null);
			mHolidayList.put("中秋节", null);
			mHolidayList.put("国庆节", null);
		}
		Calendar nowCalendar = Calendar.getInstance();
		// Before 20:00 nothing is shown and the latch is re-armed, so the first call after 20:00
		// each day does the full check.
		if (nowCalendar.get(Calendar.HOUR_OF_DAY) < 20) {//20点之后再提醒;
			LogUtil.d("HolidayRemind：reason 11111");
			flag = true;//为下一次做准备;
			return false;
		}
		if (!flag) {//一天只提醒一次;
			LogUtil.d("HolidayRemind：reason 222222222222");
			return false;
		}
		// The date of the last shown reminder is kept across restarts in the app preference cache;
		// if it equals today's formatted date, the reminder was already shown today.
		String holiday_remind_date = AppContext.getApp().getPreferencesCache().get("holiday_remind_date");
		String nowdate = simpleDateFormat.format(nowCalendar.getTime());
		String festival;
		if (nowdate.equals(holiday_remind_date)) {
			LogUtil.d("HolidayRemind：reason 33333333");
			flag = false;//一天只提醒一次;
			return false;
		} else {
			SLHoliday holiday = SLHoliday.getInstance();
			boolean today = holiday.checkIsHoliday(nowCalendar.get(Calendar.YEAR),nowCalendar.get(Calendar.MONTH) + 1,nowCalendar.get(Calendar.DAY_OF_MONTH));
			Calendar tomorow = Calendar.getInstance();
			tomorow.setTimeInMillis(nowCalendar.getTimeInMillis() + 1000*24*60*60);
			
			boolean tomorowHoliday = holiday.checkIsHoliday(tomorow.get(Calendar.YEAR),tomorow.get(Calendar.MONTH) + 1,tomorow.get(Calendar.DAY_OF_MONTH));
			// Worked case: at 21:00 on a workday before a holiday, today is false and tomorrow is
			// true, so the name is searched from tomorrow forward. If nothing matches within
			// range, the generic word is used instead. The date is stored before the notification
			// is posted.
			if (!today && tomorowHoliday) { //明天放假
				festival = getHolidayLater(tomorow);
				if(festival ==null)
					festival = "假期";
				AppContext.getApp().getPreferencesCache().put("holiday_remind_date", nowdate);
				dispalyNotification("明天"+festival+"放假，调整闹钟睡个懒觉吧~");
				bRet = true;
				LogUtil.d("HolidayRemind：reason 44444");
				flag = false;//为下一次做准备;
			} else if (today && !tomorowHoliday) {//明天收假
				// Last day off before returning to work: the name is searched backward from today,
				// because the holiday's own days lie behind it.
				festival = getHolidayForward(nowCalendar);
				if(festival ==null)
					festival = "假期";
				AppContext.getApp().getPreferencesCache().put("holiday_remind_date", nowdate);
				dispalyNotification(festival+"结束，调整闹钟准备明天上班吧:(");
				bRet = true;
				LogUtil.d("HolidayRemind：reason 555555555555");
				flag = false;//为下一次做准备;
			} else {//判断明天是否调休上班
				// Neither holiday edge applies, so a switch to a working day is checked instead:
				// checkIsDarkWeekends is true for tomorrow but not for today. The name comes from
				// the nearest holiday on either side of today.
				boolean todayRest = holiday.checkIsDarkWeekends(nowCalendar.get(Calendar.YEAR),nowCalendar.get(Calendar.MONTH) + 1,nowCalendar.get(Calendar.DAY_OF_MONTH));
				boolean tomorowRest = holiday.checkIsDarkWeekends(tomorow.get(Calendar.YEAR),tomorow.get(Calendar.MONTH) + 1,tomorow.get(Calendar.DAY_OF_MONTH));
				if(!todayRest && tomorowRest){//明天调休上班
					festival = getHolidayRecently(nowCalendar);
					if(festival ==null)
						festival = "假期";
					AppContext.getApp().getPreferencesCache().put("holiday_remind_date", nowdate);
					dispalyNotification(festival+"调休上班，改下闹钟明天早起吧~");
					bRet = true;
					LogUtil.d("HolidayRemind：reason 66666666666666");
					flag = false;//为下一次做准备;
				}
				else{
					LogUtil.d("HolidayRemind：today is dark "+todayRest+" tomorrow is dark: "+tomorowRest);
					LogUtil.d("HolidayRemind：reason 777777777777777");
					// No reminder today. The latch blocks further checks this evening, but no date
					// is stored, so a restart runs the check again.
					flag = false;//为下一次做准备;
					return false;
				}
			}
		}
		
		return bRet;
	}
	
	private void dispalyNotification(String text){
		COLOR_SEARCH_RECURSE_TIP = text;
		Notification notification = new Notification();

		notification.icon = R.drawable.logo_notification;
		notification.tickerText = text;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		
		Context ctx = AppContext.getApp();
		Intent intent = new Intent();
		intent.setClass(ctx, AlarmListActivity.class);
		intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.notification_id", 1);
		// A fresh request code from Notify.getNextId keeps each PendingIntent distinct, and
		// FLAG_ONE_SHOT lets it fire only once. Tapping opens AlarmListActivity with notification
		// id 1.
		PendingIntent contentIntent = PendingIntent.getActivity(	ctx, Notify.getNextId(), intent,
				PendingIntent.FLAG_ONE_SHOT);

		// recoverBuilder carries the icon, ticker, time and lights set above into a builder, which
		// adds the title, text and tap action.
		notification = Notification.Builder.recoverBuilder(ctx, notification).setContentTitle("QQ提醒温馨提示").setContentText(text).setContentIntent(contentIntent).build();
		
		if (mRingToneUtil == null) {
			mRingToneUtil = RingToneUtil.getInstance();
		}
		mRingToneUtil.startNotificationVibrateAlert();
		if (mNotice == null) {
			mNotice = (NotificationManager) AppContext.getApp()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Fixed id 1: a later reminder replaces one that is still shown.
		mNotice.notify(1, notification);

		// Sound plays only when RingToneUtil allows it and the default tone reports isAppAlarm;
		// the vibration above happens either way.
		if (mRingToneUtil.shouldPlaySound()) {
			AlarmRingTone artone = new AlarmRingTone(AlarmRingTone
					.getDefaultPath());
			if(artone.isAppAlarm())
				artone.playEventSound(AppContext.getApp(),
					3);
		}
	}
	/**
	 * Depth-first search of a view tree for the TextView showing COLOR_SEARCH_RECURSE_TIP, so
	 * dispalyNotification must have set that text first. The first match becomes a focusable,
	 * recolored single-line marquee, and returning true stops the search in every enclosing call.
	 */
	private boolean recurseGroup(ViewGroup gp) {
		int count = gp.getChildCount();
		for (int i = 0; i < count; i++) {
			Log.d("HolidayRemind", gp.getChildAt(i).getClass().toString());
			if (gp.getChildAt(i) instanceof TextView) {//文本框;
				TextView text = (TextView) gp.getChildAt(i);
				String szText = text.getText().toString();
				if (COLOR_SEARCH_RECURSE_TIP.equals(szText)) {
					// 是我放的那个，就换掉
					Log.d("HolidayRemind", text.getEllipsize().toString());
					text.setSingleLine(true);
					text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					text.setTextColor(0x00FF0000);
					text.setFocusable(true);
					Log.d("HolidayRemind", text.getEllipsize().toString());
					text.postInvalidate();
					return true;// 不需要再遍历了
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {//layout;递归遍历;
				if (recurseGroup((ViewGroup) gp.getChildAt(i))) {
					return true;
				} // if
			} // if
		}// for
		return false;
	}
}
