/*
 * Start entry point; AbstractAction keeps it from re-running while active.
 */
package com.tencent.qqcalendar.manager.actions;

public interface IAction {

	public void runAction();

}
