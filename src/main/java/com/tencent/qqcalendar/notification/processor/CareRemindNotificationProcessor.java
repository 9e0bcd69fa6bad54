/*
 * Shows a care-reminder push as a notification with a custom layout that holds the alert text and
 * the current time as HH:mm. Tapping it opens the care-remind detail screen, with the message's
 * "appid" passed as the "flow" extra. Unlike the base pipeline, process() does not wake the
 * device. It uses a notify ID taken from the current time, so each reminder gets its own entry
 * instead of replacing the previous one. The RemoteViews built in the constructor is filled in
 * processCareRemindNotification and attached to the notification info before the notice manager
 * posts it.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.CareRemindDetailActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 关心提醒通知处理器
 *
 */

public class CareRemindNotificationProcessor extends BaseNotificationProcessor {
    /**
     * 关心提醒通知ID
     */
    private static final int CARE_REMIND_NOTIFY_ID = 10090;
    /**
     * Built once per processor from the reminds layout, then filled with one message's text and
     * time.
     */
    private RemoteViews mRemoteviews;

    public CareRemindNotificationProcessor(Context context, JSONObject json) {
        super(context, json);
        LogUtil.d("CareRemindNotificationProcessor");
        mRemoteviews = new RemoteViews(context.getPackageName(), R.layout.notification_reminds);

    }

    @Override
    public void process() {
        try {
            processCareRemindNotification(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Intent getToIntent() {
        Intent intent = new Intent(context, CareRemindDetailActivity.class);
        // NEW_TASK lets the activity start outside an existing activity task; CLEAR_TOP removes
        // activities above an existing detail screen instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // getFlowId returns null when json is null, lacks "appid", or the read fails; the extra is
        // added only for a non-empty value.
        String imeiHash = getFlowId(json);
        if (!TextUtils.isEmpty(imeiHash))
            intent.putExtra("flow", imeiHash);

        return intent;
    }

    /*
      * 读取 appid 字段作为 flow 参数
      */
    private String getFlowId(JSONObject json) {
        String flow = null;
        try {
            if (json != null) {
                if (json.has("appid"))
                    flow = json.getString("appid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            flow = null;
        }

        return flow;
    }

    /**
     * 显示关心提醒
     */
    private void processCareRemindNotification(JSONObject json)
            throws JSONException {
        // A null message posts nothing.
        if (json == null)
            return;
        LogUtil.d("processCareRemindNotification " + json.toString());
        String alert = null;
        try {
            // A missing alert throws here; the inner catch prints it and no notification is
            // posted.
            alert = json.getString("alert_android");
            mRemoteviews.setTextViewText(R.update_id.tvRemindTitle, alert);
            mRemoteviews.setTextViewText(R.update_id.tvRemindTime,
                    DateUtil.formatDate(Calendar.getInstance(), "HH:mm"));

            SystemNotificationInfo systemNotificationInfo = getSystemNotificationInfo(json);
            systemNotificationInfo.setContentView(mRemoteviews);
            systemNotificationInfo.setText(alert);
            // The cast keeps only the low 32 bits of the millisecond clock, so the ID differs for
            // reminders posted in different milliseconds and may be negative.
            systemNotificationInfo.setNotifyId((int) System.currentTimeMillis());



            // The sound comes from the base getSoundString and the tap target from the overridden
            // getToIntent.
            NoticeManager noticeManager = getNoticeManagerFactory().create(context, getSoundString(json), systemNotificationInfo, getToIntent());
            noticeManager.notice();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
