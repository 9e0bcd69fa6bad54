/*
 * On run, adds the WnsManager push listener and registers the push service through
 * QQCalendarPushManager; stop inherits the empty default.
 */
package com.tencent.qqcalendar.manager.actions;

import com.tencent.qqcalendar.manager.tpns.QQCalendarPushManager;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.util.LogUtil;

public class PushListenerAction extends AbstractLoginedAction {

	@Override
	public void run() {
		LogUtil.d("PushListenerAction run");
		WnsManager.addPushListener();
		QQCalendarPushManager.getInstance().registerTPushService();
	}
}
