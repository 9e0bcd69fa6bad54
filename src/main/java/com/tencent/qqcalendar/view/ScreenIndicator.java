/*
 * Declares how an indicator adds a marker and marks the current screen.
 */
package com.tencent.qqcalendar.view;

public interface ScreenIndicator {
	
	void addIndicator();
	
	void setCurrentScreen(int index);

}
