/*
 * The contract for alarms shown in the notification bar: title, content, sound, and the intent for
 * one occurrence time.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;

/**
 * 表示用通知栏来通知的闹钟
 * 
 */
public interface CalendarNotification {
    public String getNotificationTitle();

    public String getNotificationContent();

    public String getNotificationSound();

    public Intent getNotificationIntent(Context c, long occureTime);

}
