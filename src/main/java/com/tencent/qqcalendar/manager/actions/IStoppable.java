/*
 * Stop entry point; AbstractAction ignores it once already stopped.
 */
package com.tencent.qqcalendar.manager.actions;

public interface IStoppable {
	public void stopAction();
}
