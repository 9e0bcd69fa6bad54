/*
 * Initialized until the first runAction, then Running or Stopped.
 */
package com.tencent.qqcalendar.manager.actions;

public enum ActionState {
	Initialized, Running, Stopped
}
