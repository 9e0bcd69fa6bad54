/*
 * Callbacks for screen touches and for the start and end of screen switches.
 */
package com.priridor.ui.screen;

public interface ScreenChangeListener
{
	public void onScreenChangeFinish(int screen);
	public void beforeScreenChange(int fromScreen, int toScreen);
	public void onScreenTouch();
}
