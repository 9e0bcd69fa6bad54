/*
 * Eager singleton that holds the startup actions in two sets: logined actions, which refresh the
 * ticket and listen for pushes, and normal actions, which handle holiday reminders. All methods
 * are synchronized on the instance. stopAllActions stops both sets, while stopAllLoginedAction
 * stops only the logined ones. HashSet gives no fixed order in which actions run or stop.
 */
package com.tencent.qqcalendar.manager.actions;

import java.util.HashSet;
import java.util.Set;

public class StartActions {

	private static StartActions instance = new StartActions();

	private Set<AbstractLoginedAction> loginedActions;
	private Set<AbstractAction> normalActions;

	private StartActions() {
		this.loginedActions = new HashSet<AbstractLoginedAction>();
		this.normalActions = new HashSet<AbstractAction>();

		this.loginedActions.add(new RefreshTicketAction());
		this.loginedActions.add(new PushListenerAction());
		this.normalActions.add(new HolidayRemindAction());
	}

	public static StartActions getInstance() {
		return instance;
	}

	public synchronized void runAllNormalActions() {
		for (AbstractAction action : this.normalActions) {
			action.runAction();
		}
	}

	public synchronized void runAllLoginedAction() {
		for (AbstractLoginedAction action : this.loginedActions) {
			action.runAction();
		}
	}

	public synchronized void stopAllActions() {
		for (AbstractAction action : this.normalActions) {
			action.stopAction();
		}
		for (AbstractLoginedAction action : this.loginedActions) {
			action.stopAction();
		}
	}

	public synchronized void stopAllLoginedAction() {
		for (AbstractLoginedAction action : this.loginedActions) {
			action.stopAction();
		}
	}

}
