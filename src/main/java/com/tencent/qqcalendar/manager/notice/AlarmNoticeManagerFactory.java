/*
 * Builds the notice manager that rings an alarm from a vibration mode and a looping sound mode,
 * joined by NoticeManagerBuilder. The public create resolves the event's notification sound
 * through an AlarmRingTone and passes that ring tone's path to the private create. There the
 * SoundInfo is set to loop, with a pause taken from the event's sleep time. A key listener on the
 * built manager marks the ring tone as volume-adjusted when a volume key is pressed.
 */
package com.tencent.qqcalendar.manager.notice;

import android.content.Context;
import android.view.KeyEvent;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.NoticeManagerBuilder;
import com.tencent.domain.notice.NoticeMode;
import com.tencent.domain.notice.sound.SoundInfo;
import com.tencent.qqcalendar.manager.CalendarNoticeManagerFactory;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.RingToneUtil;

public class AlarmNoticeManagerFactory {
    /**
     * Passed as the SoundInfo time value and reused by getPauseTime when the event has no sleep
     * time, in the same unit that method returns.
     */
    private static final int MAX_ALARM_PLAY_TIME = 45;

    public NoticeManager create(Context context, final AlarmEvent alarmEvent) {
        final String sound = alarmEvent.getNotificationSound();
        final AlarmRingTone ringTone = new AlarmRingTone(sound, RingToneUtil.createNew(context));
        ringTone.isAlarm();
        // The resolved ring-tone path, not the raw notification sound string, is what gets played.
        return create(context, ringTone.getPath(), alarmEvent, ringTone);
    }

    private NoticeManager create(Context context, String sound, AlarmEvent alarmEvent, final AlarmRingTone ringTone) {
        final NoticeMode vibrationMode = CalendarNoticeManagerFactory.createAlarmVibrationMode(context);
        boolean isAppAlarm = AlarmRingTone.isAppAlarm(sound);
        // isAppAlarm is computed from the resolved path, and the fallback comes from
        // getDefaultPath(2) rather than the no-argument default the other factories use.
        final SoundInfo soundInfo = new SoundInfo(sound, MAX_ALARM_PLAY_TIME, AlarmRingTone.getDefaultPath(2), isAppAlarm);
        soundInfo.loop().pause(getPauseTime(alarmEvent));
        final NoticeMode eventSoundMode = CalendarNoticeManagerFactory.createAlarmSoundMode(context, soundInfo, vibrationMode, ringTone);
        final NoticeManagerBuilder builder = new NoticeManagerBuilder(context);
        NoticeManager noticeManager = builder.add(vibrationMode).add(eventSoundMode).build();
        // Only volume up and volume down set the flag; every other key code is ignored.
        noticeManager.setOnKeyListener(new NoticeManager.OnKeyListener() {

            @Override
            public void onKey(int code) {
                if (code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP) {
                    ringTone.setVolumeAdjusted(true);
                }
            }
        });
        return noticeManager;
    }

    /**
     * Converts the event's sleep time by multiplying it by 60, e.g. 5 gives 300, while 0 falls
     * back to MAX_ALARM_PLAY_TIME and gives 45.
     */
    private int getPauseTime(AlarmEvent alarmEvent) {
        int sleepTime = alarmEvent.getSleepTime();
        if (sleepTime == 0) {
            sleepTime = MAX_ALARM_PLAY_TIME;
        } else {
            sleepTime *= 60;
        }
        return sleepTime;
    }

}
