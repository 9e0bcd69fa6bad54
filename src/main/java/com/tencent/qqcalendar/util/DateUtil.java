/*
 * Formats, parses, compares and shifts Calendar and Date values. keepDate, emptyTime,
 * ignoreSecond, getNextHour and getUnixDays change the Calendar passed in, while getDay,
 * getFriendlyDate and the day-shift helpers work on copies or new instances. getFriendlyDate
 * builds relative labels on Monday-based weeks.
 */
package com.tencent.qqcalendar.util;

import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 86,400,000 fits in an int, so the int product does not overflow.
	 */
	public static final long ONE_DAY_IN_MILLISECONDS = 24 * 3600 * 1000;
	/**
	 * Shared buffer reused by formatJustDay on every call.
	 */
	static StringBuilder tempSb = new StringBuilder();	
	public static final String DATE_TIME_FORMAT = "MM月dd日 E HH:mm", DATE_ONLY_FORMAT = "MM月dd日 E", DATE_ONLY_HOUR_FORMAT = "HH:mm";
	public static String formatDate(Date date, String fomatStr) {
		SimpleDateFormat format = new SimpleDateFormat(fomatStr);
		return format.format(date);
	}
	public static String formatDate(Calendar date,String fomatStr){
		return date == null ? "" : new SimpleDateFormat(fomatStr).format(date.getTime());
	}
	
	public static String formatDate(Calendar date){
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}
	
	public static String formatDate(Date date){
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * The added 100000000 makes a 9-digit number whose leading 1 is dropped, zero-padding each
	 * part: year 7, month index 0, day 9 give 100070109, then 0007-01-09. Fields 1, 2 and 5 are
	 * YEAR, MONTH (0-based) and DAY_OF_MONTH.
	 */
	public static String formatJustDay(Calendar date){
		long f = 100000000;
		String tmp = Long.toString(f+ Math.abs(date.get(1)*10000) + (date.get(2)+1)*100+ date.get(5) );
		tempSb.delete(0, tempSb.length());
		tempSb.append(tmp.substring(1, 5)).append("-");
		tempSb.append(tmp.substring(5, 7)).append("-");
		tempSb.append(tmp.substring(7, 9));
		return tempSb.toString();
	}
	
	/**
	 * Month is made 1-based, so the key reads as the digits yyyyMMdd and sorts in date order.
	 */
	public static Integer getDayKey(Calendar date){
		return date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH)+1) * 100 + date.get(Calendar.DAY_OF_MONTH);
	}
	
	public static boolean isSameDay(Calendar c1, Calendar c2){
		if(c1 == null || c2 == null)
			return false;
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Both calendars are truncated to midnight; c1 then moves between this week's Monday, last
	 * week's Monday and the Monday after next to choose today, yesterday, tomorrow, a bare
	 * weekday, a weekday with a last- or next-week prefix, or month and day.
	 */
	public static String getFriendlyDate(Calendar occurTime){
		final Calendar c1 = Calendar.getInstance();
		final Calendar c = (Calendar) occurTime.clone();
		c1.setFirstDayOfWeek(Calendar.MONDAY);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		emptyTime(c);	
		emptyTime(c1);
		String result = "";
		if(c.equals(c1)){
			result = "今天";
		}else if(c.before(c1)){ // 过去
			c1.add(Calendar.DATE, -1);
			if(c.equals(c1)){
				result = "昨天";
			}else{
				c1.add(Calendar.DATE, 1);
				// With Monday as the first day, this snaps c1 back to the Monday of today's week.
				c1.set(Calendar.DAY_OF_WEEK, c1.getFirstDayOfWeek());
				if(c.before(c1)){
					c1.add(Calendar.DATE, -1);
					c1.set(Calendar.DAY_OF_WEEK, c1.getFirstDayOfWeek());
					if(c.before(c1)){
						result = formatDate(occurTime, "MM月dd日");
					}else{
						result = "上" + getDayStringOfWeek(occurTime);
					}
				}else{
					result = getDayStringOfWeek(occurTime);
				}
			}
		}else{
			c1.add(Calendar.DATE, 1);
			if(c.equals(c1)){
				result = "明天";
			}else{
				c1.add(Calendar.DATE, -1);
				c1.set(Calendar.DAY_OF_WEEK, c1.getFirstDayOfWeek());
				// Monday of next week; days before it are still in this week.
				c1.add(Calendar.DATE, 7);
				if(c.before(c1)){
					result = getDayStringOfWeek(occurTime);
				}else{
					c1.add(Calendar.DATE, 7);
					if(c.before(c1)){
						result = "下" + getDayStringOfWeek(occurTime);
					}else{
						result = formatDate(occurTime, "MM月dd日");
					}
				}
			}
		}
		return result;
	}
	
	public static void emptyTime(Calendar c){
		// HOUR_OF_DAY is set after HOUR, so it decides the hour and the result is midnight.
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MILLISECOND,0);
	}
	
	public static String today(){
		Calendar c = Calendar.getInstance();
		return formatDate(c.getTime(), "yyyyMMdd");
	}
	
	public static String getDayStringOfWeek(Calendar calendar){
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		String dayStr = "";
		switch(day){
		case Calendar.SUNDAY:
			dayStr = "周日";
			break;
		case Calendar.MONDAY:
			dayStr = "周一";
			break;
		case Calendar.TUESDAY:
			dayStr = "周二";
			break;
		case Calendar.WEDNESDAY:
			dayStr = "周三";
			break;
		case Calendar.THURSDAY:
			dayStr = "周四";
			break;
		case Calendar.FRIDAY:
			dayStr = "周五";
			break;
		case Calendar.SATURDAY:
			dayStr = "周六";
			break;	
		}
		return dayStr;
		
	} 

	public static Calendar getDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}
	
	// Clears the time of day on the given calendar itself and returns it
	public static Calendar keepDate(Calendar date){
		if (date != null) {
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
		}
		return date;
	}
	
	/**
	 * result is created before parsing, so on a ParseException the current time is returned, not
	 * null.
	 */
	public static Calendar parse(String dateStr, String fomatStr) {
		SimpleDateFormat format = new SimpleDateFormat(fomatStr);
		Calendar result = null;
		try {
			result = Calendar.getInstance();
			result.setTime(format.parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void ignoreSecond(Calendar c){
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
	
	public static Calendar getTimeMillisAfter(Calendar calendar,long timeAfter){
		Calendar newCal = Calendar.getInstance();  
		newCal.setTimeInMillis(calendar.getTimeInMillis() + timeAfter);
		return newCal;
	}
	
	/**
	 * Subtracting from the day field relies on lenient rollover, so day 3 minus 5 lands in the
	 * previous month.
	 */
	public static Calendar getCalendarBefore(Calendar calendar,int beforeDays) {//返回beforeDays天之前的时间
		Calendar yestoday = Calendar.getInstance();
		yestoday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE) - beforeDays, calendar
						.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		return yestoday;
	}
	
	public static Calendar getCalendarAfter(Calendar calendar,int afterDays) {//返回afterDays天之后的时间
		Calendar tomorow = Calendar.getInstance();
		tomorow.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE) + afterDays, calendar
						.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		return tomorow;
	}
	
	/**
	 * Changes the passed calendar; at 23:xx the added hour rolls into the next day.
	 */
	public static Calendar getNextHour(Calendar calendar){
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * A missing setting counts as 24-hour; AppContext must already hold the app.
	 */
	public static boolean is24HourFormat() {
	    boolean is24Hour = true;
        String strTimeFormat = Settings.System.getString(AppContext.getApp().getContentResolver(),
            Settings.System.TIME_12_24);
	    if (strTimeFormat != null && !strTimeFormat.equals("24")) {
	        is24Hour = false;
	    }
	    return is24Hour;
	}
	
	/**
	 * Compares only time of day as hour*100+minute, e.g. 9:05 is 905 and 13:30 is 1330, so the
	 * result is negative.
	 */
	public static int compareAlarm(Calendar c1, Calendar c2) {
		return getAlarmPriority(c1) - getAlarmPriority(c2);
	}
	
	/**
	 * Keeps the 0-based month; the spacing of 100 per month and 10000 per year still orders dates
	 * correctly.
	 */
	private static int getDatePriority(Calendar c) {
		return c.get(Calendar.YEAR)*10000 + c.get(Calendar.MONTH)*100 + c.get(Calendar.DAY_OF_MONTH);
	}
	
	private static int getAlarmPriority(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY)*100 + c.get(Calendar.MINUTE);
	}
	
	public static int compareDate(Calendar c1, Calendar c2) {
		return getDatePriority(c1) - getDatePriority(c2);
	}
	
	/**
	 * Clears the caller's time of day through keepDate, then counts whole days in the
	 * local-midnight epoch milliseconds.
	 */
	public static int getUnixDays(final Calendar date) {
		return (int)(keepDate(date).getTimeInMillis() / ONE_DAY_IN_MILLISECONDS);
	}
	
}
