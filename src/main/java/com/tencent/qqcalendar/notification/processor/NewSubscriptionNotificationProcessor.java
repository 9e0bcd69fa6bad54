/*
 * Shows a new-subscription push as a full alarm screen instead of a status-bar notification. It
 * builds an intent for ShowAlarmActivity with event type 901, the alert text, the sound path, and
 * the message's "id" and "appid". It then wakes the device and starts the activity. A missing
 * "alert_android", "id" or "appid" throws before the activity starts; the error is printed and
 * logged.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.manager.WakeLocker;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.ShowAlarmActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 订阅通知Processor
 *
 */

public class NewSubscriptionNotificationProcessor extends BaseNotificationProcessor {
    public NewSubscriptionNotificationProcessor(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public void process() {
        try {
            handleSubscribe();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.f().E(e.getMessage());
        }
    }

    /**
     * 处理订阅推送，弹出提醒界面
     *
     * @throws JSONException
     */
    private void handleSubscribe() throws JSONException {

        int type = 901;
        // Read first, so a message without an alert fails before any intent is built.
        String alert = json.getString("alert_android");
        String sound = getSoundString(json);

        LogUtil.d("alert content in processor " + alert);

        Intent dialog = new Intent(context, ShowAlarmActivity.class);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventType", type);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.title", alert);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.sound", sound);
        // NEW_TASK is required to start an activity from a context that is not an activity;
        // EXCLUDE_FROM_RECENTS keeps the alarm screen out of the recent-apps list.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        dialog.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        dialog.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        LogUtil.d("about to startActivity");

        // Both fields are required: a missing one throws here, after the intent is built but
        // before the wake lock and startActivity.
        String id = json.getString("id");
        String appid = json.getString("appid");
        dialog.putExtra("id", id);
        dialog.putExtra("appid", appid);
        // 唤醒手机
        WakeLocker.acquire(context);
        // Started after the wake lock is taken, so the screen appears on a sleeping device.
        context.startActivity(dialog);
    }

}
