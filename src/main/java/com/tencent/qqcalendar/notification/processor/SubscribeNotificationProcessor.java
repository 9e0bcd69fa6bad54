/*
 * Shows a subscription push as a full alarm screen. It builds an intent for ShowAlarmActivity with
 * event type 9, the alert, the sound, the page URL and the full-screen title bar text, then wakes
 * the device and starts the activity. The fields "alert_android", "url_android" and
 * "title_android" are required; a missing one throws, is printed and logged, and no screen is
 * shown.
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
 * Subscribe push notification processor.
 *
 */
public class SubscribeNotificationProcessor extends BaseNotificationProcessor {
    public SubscribeNotificationProcessor(Context context, JSONObject json) {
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

    private void handleSubscribe() throws JSONException {

        String alert = json.getString("alert_android");
        // The sound path follows the base rules, so a message without "sound_android" passes "".
        String sound = getSoundString(json);

        LogUtil.d("alert " + alert + " sound " + sound);

        Intent dialog = new Intent(context, ShowAlarmActivity.class);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventType", 9);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.title", alert);
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.sound", sound);
        // A missing "url_android" throws here and aborts before the activity starts.
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.url", json.getString("url_android"));
        //detail_title 是 全屏模式的标题栏文字
        dialog.putExtra("com.tencent.qqcalendar.util.ExtraVar.detail_title",
                json.getString("title_android"));
        // NEW_TASK is needed to start an activity from a non-activity context;
        // EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        dialog.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        dialog.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        LogUtil.d("about to startActivity");
        // 唤醒手机
        WakeLocker.acquire(context);
        // The activity is started only after the wake lock is taken.
        context.startActivity(dialog);
    }


}
