/*
 * Callbacks that run before and after a month view scrolls.
 */
package com.tencent.qqcalendar.widgt.monthview;

public interface MonthViewScrollListener {
	public void beforeScroll();
	public void afterScroll();
}
