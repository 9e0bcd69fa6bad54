/*
 * Builds the notice manager for an ordinary event reminder: a vibration mode chosen for the sound,
 * plus a sound mode that is also given that vibration mode. The SoundInfo uses MAX_EVENT_PLAY_TIME
 * and the no-argument default path. Unlike the alarm factory it sets no loop, pause or key
 * listener.
 */
package com.tencent.qqcalendar.manager.notice;

import android.content.Context;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.NoticeManagerBuilder;
import com.tencent.domain.notice.NoticeMode;
import com.tencent.domain.notice.sound.SoundInfo;
import com.tencent.qqcalendar.manager.CalendarNoticeManagerFactory;
import com.tencent.qqcalendar.pojos.AlarmRingTone;

public class EventNoticeManagerFactory {
    private static final int MAX_EVENT_PLAY_TIME = 30;

    public NoticeManager create(Context context, String sound) {
        NoticeMode vibrateMode = CalendarNoticeManagerFactory.createEventVibrationMode(context, sound);
        boolean isAppAlarm = AlarmRingTone.isAppAlarm(sound);
        SoundInfo soundInfo = new SoundInfo(sound, MAX_EVENT_PLAY_TIME, AlarmRingTone.getDefaultPath(), isAppAlarm);
        NoticeMode soundMode = CalendarNoticeManagerFactory.createEventSoundMode(context, soundInfo, vibrateMode);
        final NoticeManagerBuilder builder = new NoticeManagerBuilder(context);
        NoticeManager noticeManager = builder.add(vibrateMode).add(soundMode).build();
        return noticeManager;
    }
}
