/*
 * Shared constants: a ringtone type code and hour and day lengths in milliseconds.
 */
package com.tencent.qqcalendar.model;

public class Common {
	public static final int RINGTONE_TYPE = 7;
	public static final long HOUR = 60*60*1000;
	public static final long DAY = 24*HOUR;
}
