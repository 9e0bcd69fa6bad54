/*
 * Handles the immediate-sync command by running incremental sync and then subscription sync. The
 * payload is ignored, no notification is shown, and an exception in the first step skips the
 * second.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;

import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;

import org.json.JSONObject;

public class ForceSyncProcessor extends BaseNotificationProcessor {

    public ForceSyncProcessor(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public void process() {
        try {
            // 增量同步
            SyncManager.getInstance().run();
            // 订阅同步
            new SubscriptionDataLoader().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
