package com.priridor.app;

import android.util.Log;

/**
 * One entry of festivalsconfigure.xml: a solar date, a lunar date (day 0 = last day of the month)
 * or the week-th weekday (1 = Sunday) of a month.
 */
public class SLFestival {
	final String calendar;
	final int month;
	final int day;
	final int week;
	final int weekday;
	private final String name;

	SLFestival(String calendar, int month, int day, int week, int weekday, String name) {
		this.calendar = calendar;
		this.month = month;
		this.day = day;
		this.week = week;
		this.weekday = weekday;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void dump() {
		Log.d("SLFestival", name + " " + calendar + " " + month + "/" + day + " " + week + "/" + weekday);
	}
}
