/*
 * Gathers actions on a single care reminder: deleting it locally and then running a sync, asking
 * the server to cancel it, and testing expiry and sender. It also looks reminders up by flow and
 * blacklists a reminder's host through CareRemindBlackListManager, with the result going to the
 * caller's handler.
 */
package com.tencent.qqcalendar.manager.careremind;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CareRemindDetailManager {

	public void deleteLocalCareRemind(RemindEvent remindEvent) {
		// A null event or an id of 0 is skipped; otherwise the deletion is followed by a
		// SyncManager run.
		if (remindEvent != null && remindEvent.getId() != 0) {
			EventManager.getInstance().delEvent(remindEvent);
			SyncManager.getInstance().run();
		}
	}

	/**
	 * 发送取消关心提醒的Http请求
	 */
	public void cancelCareRemind(CareRemindEvent careRemindEvent, HttpRequestlistener requestlistener) {
		List<MSFNameValuePair> parameter = new ArrayList<MSFNameValuePair>();
		// The request names the logged-in account's uin and the reminder's flow.
		parameter.add(new MSFNameValuePair("uin", WTLoginManager.getInstance().getUin()));
		parameter.add(new MSFNameValuePair("flow", String.valueOf(careRemindEvent.getFlow())));
		CGIHelper.getHelper().cancelCareRemind(parameter, requestlistener);
	}

	public boolean isRemindExpired(Event event) {
		boolean expired = false;
		if (event != null && event.getBeginTime() != null) {
			Calendar now = Calendar.getInstance();
			Calendar remindTime = event.getBeginTime();
			// Expired means the begin time is strictly before now; a null event or begin time
			// counts as not expired.
			expired = remindTime.before(now);
		}
		return expired;
	}

	public void addToBlackList(Handler handler, RemindEvent remindEvent) {
		LogUtil.d("addToBlackList");

		if (remindEvent == null) {
			// Code 1 equals CareRemindBlackListManager.BLACK_LIST_UPLOAD_FAILED, so the handler
			// sees a null event as a failed upload.
			handler.sendEmptyMessage(1);
			return;
		}

		// add this guy to blacklist
		String hostName = remindEvent.getHostNick();
		String huin = remindEvent.getHuin();

		// A fresh manager works because the list lives in the local cache, and the caller's
		// handler receives the upload result.
		CareRemindBlackListManager mgr = new CareRemindBlackListManager();
		mgr.setHandler(handler);
		mgr.addToBlackList(huin, hostName);

	}

	public CareRemindEvent getRemindEventByFlow(String flow) {
		CareRemindEvent careRemindEvent = null;
		if (!TextUtils.isEmpty(flow)) {
			EventManager eventManager = EventManager.getInstance();
			careRemindEvent = eventManager.getCareRemindByFlow(flow);
		}
		return careRemindEvent;
	}

	public boolean isUinInBlackList(String huin) {
		CareRemindBlackListManager mgr = new CareRemindBlackListManager();
		// Checks only the local cache, without contacting the server.
		return mgr.inBlackList(huin);
	}

	/**
	 * 判断是否是自己发的提醒
	 */
	public boolean isSender(CareRemindEvent careRemindEvent) {
		boolean sender = false;
		if (careRemindEvent == null) {
			return sender;
		}
		String sHuin = careRemindEvent.getHuin();
		String uin = careRemindEvent.getUin();
		// The reminder counts as the user's own when its huin equals its uin; a null huin never
		// matches.
		if (sHuin != null && sHuin.equals(uin)) {
			sender = true;
		}
		return sender;
	}
}
