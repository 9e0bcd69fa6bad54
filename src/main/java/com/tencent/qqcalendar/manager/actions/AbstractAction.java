/*
 * Wraps the subclass's run and stop in a state guard. runAction does nothing while the action is
 * Running, and stopAction does nothing once it is Stopped. A stopped action can be run again.
 */
package com.tencent.qqcalendar.manager.actions;

public abstract class AbstractAction implements IAction, IStoppable {

	private ActionState currentState = ActionState.Initialized;

	@Override
	public void runAction() {
		if (this.currentState != ActionState.Running) {
			this.currentState = ActionState.Running;
			this.run();
		}
	}

	public abstract void run();

	public ActionState getCurrentState() {
		return currentState;
	}

	@Override
	public void stopAction() {
		if (this.currentState != ActionState.Stopped) {
			this.currentState = ActionState.Stopped;
			this.stop();
		}

	}

	public abstract void stop();

}
