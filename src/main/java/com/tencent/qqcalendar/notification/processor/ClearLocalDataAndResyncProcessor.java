/*
 * Handles the command that wipes locally stored event data and rebuilds it. It clears event data,
 * refreshes the in-memory events cache, resets the incremental-sync time, then runs incremental
 * and subscription sync. The JSON payload is ignored and no notification is shown.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.IncreaseSyncStatus;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;

import org.json.JSONObject;

public class ClearLocalDataAndResyncProcessor extends BaseNotificationProcessor {

	public ClearLocalDataAndResyncProcessor(Context context, JSONObject json) {
		super(context, json);
	}

	@Override
	public void process() {
		try {
			// The data is cleared and the cache refreshed before the sync state is reset and sync
			// runs, so the sync refills an emptied store.
			DaoFactory.getFactory().clearAllEventData();
			EventsCache.instance().refresh();

			// 清空增量同步状态
			new IncreaseSyncStatus().clearTime();
			// 增量同步
			SyncManager.getInstance().run();
			// 订阅同步
			new SubscriptionDataLoader().sync();
		} catch (Exception e) {
			// An exception skips all remaining steps and is only printed.
			e.printStackTrace();
		}
	}

}
