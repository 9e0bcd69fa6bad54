/*
 * Uses the base pipeline unchanged: a notification with the alert text that opens MainActivity.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;

import org.json.JSONObject;

/**
 * <p/>
 * 目前是默认走到这个地方
 * 处理所有默认显示通知栏的推送
 *
 */
public class UnknownNotificationProcessor extends BaseNotificationProcessor {
    public UnknownNotificationProcessor(Context context, JSONObject json) {
        super(context, json);
    }
}
