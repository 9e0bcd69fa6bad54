/*
 * Logined action whose run delegates to SyncManager's run.
 */
package com.tencent.qqcalendar.manager.actions;

import com.tencent.qqcalendar.manager.SyncManager;

public class SyncCalendarAction extends AbstractLoginedAction {

	@Override
	public void run() {
		SyncManager.getInstance().run();
	}

}
