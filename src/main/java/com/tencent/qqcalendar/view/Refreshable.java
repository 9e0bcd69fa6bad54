/*
 * Declares one callback, refreshActivity, that implementing screens provide.
 */
package com.tencent.qqcalendar.view;

/**
 * 界面刷新接口
 */
public interface Refreshable {
	
	public void refreshActivity();
}
