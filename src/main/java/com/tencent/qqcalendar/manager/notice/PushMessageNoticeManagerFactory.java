/*
 * Assembles a push-message notice manager on one shared NoticeManagerBuilder in a fixed order: a
 * system notification mode, then a vibration mode, then optionally a short sound mode that is
 * handed the vibration mode. create calls the steps and builds at the end; subclasses change
 * behaviour by overriding the two protected hooks.
 */
package com.tencent.qqcalendar.manager.notice;

import android.content.Context;
import android.content.Intent;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.NoticeManagerBuilder;
import com.tencent.domain.notice.NoticeMode;
import com.tencent.domain.notice.NotificationMode;
import com.tencent.domain.notice.SoundMode;
import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.domain.notice.sound.SoundInfo;
import com.tencent.qqcalendar.manager.CalendarNoticeManagerFactory;
import com.tencent.qqcalendar.pojos.AlarmRingTone;

public class PushMessageNoticeManagerFactory {

    public NoticeManager create(Context context, String sound, SystemNotificationInfo systemNotificationInfo, Intent toIntent) {
        final NoticeManagerBuilder builder = new NoticeManagerBuilder(context);
        addToNotificationNotice(toIntent, builder, systemNotificationInfo);
        // The vibration mode must exist before the sound step, which receives it; the base class
        // passes false for the alarm check.
        NoticeMode vibrateMode = addVibrationNotice(context, sound, builder, false);
        addToSoundNotice(context, sound, builder, vibrateMode);
        NoticeManager noticeManager = builder.build();
        return noticeManager;
    }

    protected NoticeMode addVibrationNotice(Context context, String sound, final NoticeManagerBuilder builder, boolean needCheckSoundIsAlarm) {
        NoticeMode vibrateMode = CalendarNoticeManagerFactory.createPushMessageVibrationMode(context, sound, needCheckSoundIsAlarm);
        builder.add(vibrateMode);
        return vibrateMode;
    }

    protected void addToSoundNotice(Context context, String sound, final NoticeManagerBuilder builder, NoticeMode vibrateMode) {
        AlarmRingTone alarmRingTone = new AlarmRingTone(sound);
        boolean isAppAlarm = alarmRingTone.isAppAlarm();
        // Only a sound that AlarmRingTone reports as an app alarm gets a sound mode; any other
        // sound leaves just the notification and vibration.
        if (isAppAlarm) {
            // SoundMode.ShortTime stands in for a fixed play time, and the app-alarm flag is
            // passed as true because only app alarms reach this line.
            final SoundInfo soundInfo = new SoundInfo(sound, SoundMode.ShortTime, AlarmRingTone.getDefaultPath(), true);
            NoticeMode shortTimeSound = CalendarNoticeManagerFactory.createPushMessageSoundMode(context, soundInfo, vibrateMode);
            builder.add(shortTimeSound);
        }
    }

    private void addToNotificationNotice(Intent toIntent, final NoticeManagerBuilder builder, SystemNotificationInfo systemNotificationInfo) {
        NotificationMode notificationMode = new NotificationMode(systemNotificationInfo, toIntent);
        builder.add(notificationMode);
    }

}
