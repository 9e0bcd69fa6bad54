/*
 * Turns a push-message JSON into a status-bar notification. process() wakes the device, derives a
 * sound path and notification info from the JSON, builds the target intent, and hands all three to
 * a notice manager that posts the notification. Subclasses reuse this pipeline by overriding the
 * hooks getSystemNotificationInfo, getToIntent and getNoticeManagerFactory, or they replace
 * process() entirely. The context and json fields are set once in the constructor and are read by
 * every hook.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.WakeLocker;
import com.tencent.qqcalendar.manager.notice.PushMessageNoticeManagerFactory;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNotificationProcessor implements
        INotificationProcessor {
    protected Context context;
    protected JSONObject json;

    public BaseNotificationProcessor(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    public void process() {
        // Any failure, including a missing "alert_android" field, is caught by the Throwable
        // handler and logged together with the raw JSON, so no exception reaches the caller
        // through this path.
        try {
            // 唤醒手机
            WakeLocker.acquire(context);

            String soundPath = getSoundString(json);

            SystemNotificationInfo systemNotificationInfo = getSystemNotificationInfo(json);

            // The arguments are evaluated left to right, so the sound path and the info are ready
            // before getToIntent runs; overriding hooks can rely on json being set.
            NoticeManager managerFactory = getNoticeManagerFactory().create(context, soundPath, systemNotificationInfo, getToIntent());
            managerFactory.notice();
        } catch (Throwable e) {
            LogUtil.f().E("Process notification has an error, because " + e.getMessage() + " json " + json.toString());
        }
    }

    protected PushMessageNoticeManagerFactory getNoticeManagerFactory() {
        return new PushMessageNoticeManagerFactory();
    }

    protected SystemNotificationInfo getSystemNotificationInfo(JSONObject json)
            throws JSONException {
        // getString throws JSONException when "alert_android" is absent, which aborts the whole
        // notification in process().
        CharSequence alert = json.getString("alert_android");
        int icon = R.drawable.logo_notification;
        String tickerText = alert.toString();
        String contentTitle = context.getResources().getString(R.string.app_name);
        return new SystemNotificationInfo(icon, contentTitle, tickerText);
    }

    protected Intent getToIntent() {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Returns "" when json is null or has no "sound_android" key. "default" maps to the alarm
     * default path; any other name is prefixed with "ringtone/" and has "caf" replaced by "mp3" at
     * every occurrence, e.g. "bell.caf" becomes "ringtone/bell.mp3".
     */
    protected String getSoundString(JSONObject json) {
        if (json == null) {
            return "";
        }

        // 是否有铃声
        if (json.has("sound_android")) {
            String sound;
            try {
                sound = json.getString("sound_android");
                // An empty value is returned as is, so the caller gets the same "" as when there
                // is no sound key.
                if (TextUtils.isEmpty(sound))
                    return sound;
            } catch (Throwable e) {
                // If the value cannot be read, it falls back to "default", so the default ringtone
                // path is used.
                sound = "default";
            }

            if (sound.equals("default"))
                sound = AlarmRingTone.getDefaultPath();
            else
                sound = "ringtone/"
                        + sound.replace("caf", "mp3");

            return sound;
        }

        return "";
    }
}
