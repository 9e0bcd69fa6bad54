/*
 * Base for the actions StartActions treats as logined; run and stop do nothing by default.
 */
package com.tencent.qqcalendar.manager.actions;

public abstract class AbstractLoginedAction extends AbstractAction {

	@Override
	public void run() {

	}

	@Override
	public void stop() {

	}
}
