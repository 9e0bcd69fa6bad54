/*
 * Callback for a click on a month view, given the view, year, time and focus string.
 */
package com.tencent.qqcalendar.widgt.monthview;

public interface MonthViewClickListener {
	public void onClick(CMonthViewLayout view, int year, long time, String focus);
}
