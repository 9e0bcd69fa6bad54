/*
 * Builds the vibration and sound NoticeMode objects for push messages, events and alarms.
 * Vibration is chosen from whether a ring tone is set and from the device's ringer state. Sound
 * modes fill in a default path when the SoundInfo has none, and are given a companion mode to stop
 * when the sound completes. For alarms, that companion mode is also started, and the ringer
 * settings adjusted, in the prepare step, and both are undone on completion. The event methods
 * delegate to the push-message ones.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.tencent.domain.notice.NoticeMode;
import com.tencent.domain.notice.SoundMode;
import com.tencent.domain.notice.VibrationMode;
import com.tencent.domain.notice.sound.SoundInfo;
import com.tencent.domain.notice.sound.SoundUtil;
import com.tencent.domain.notice.virbrate.LongVibration;
import com.tencent.domain.notice.virbrate.ShortVibration;
import com.tencent.domain.notice.virbrate.VibrateUtil;
import com.tencent.qqcalendar.pojos.AlarmRingTone;

public class CalendarNoticeManagerFactory {

    /**
     * With an empty tone, the result is no vibration when noVibrationIfNoSound is set, else a
     * short vibration. With a tone, a silent ringer gives none and a vibrate ringer gives short.
     * Otherwise the result is long only if VibrateUtil.shouldVibrate agrees, else none.
     */
    public static NoticeMode createPushMessageVibrationMode(final Context context,
            final String notifyRingTone, final boolean noVibrationIfNoSound) {
        NoticeMode vibrationMode;

        if (TextUtils.isEmpty(notifyRingTone)) {
            if (noVibrationIfNoSound) {
                vibrationMode = VibrationMode.Empty();
            } else {
                // 没有提醒声音的时候使用提醒震动
                vibrationMode = new VibrationMode(new ShortVibration());
            }
        } else {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if(SoundUtil.isSilent(context)){
                vibrationMode = VibrationMode.Empty();
            }else if (SoundUtil.isVibrate(context)){
                vibrationMode = new VibrationMode(new ShortVibration());
            }  else {
                boolean shouldVibrate = VibrateUtil.shouldVibrate(mAudioManager);
                if (shouldVibrate) {
                    vibrationMode = new VibrationMode(new LongVibration());
                } else {
                    vibrationMode = VibrationMode.Empty();
        }
            }
        }

        return vibrationMode;
    }

    public static NoticeMode createPushMessageSoundMode(final Context context, final SoundInfo soundInfo) {
        return createPushMessageSoundMode(context, soundInfo, SoundMode.Empty());
    }

    public static NoticeMode createPushMessageSoundMode(final Context context, final SoundInfo soundInfo,
            final NoticeMode otherNoticeMode) {
        NoticeMode mode;
        // An empty path is replaced through useDefaultPath, called on the caller's own SoundInfo.
        if (TextUtils.isEmpty(soundInfo.getSoundPath())) {
            soundInfo.useDefaultPath();
        }

        // A sound mode is built only when SoundUtil.isRing is true. Otherwise an empty mode is
        // returned with no completion listener, so this code does not stop otherNoticeMode or call
        // WakeLocker.release.
        if (SoundUtil.isRing(context)) {
            SoundMode soundMode = new SoundMode(soundInfo);
            mode = soundMode;
            soundMode.setOnNoticeCompletionListener(new NoticeMode.OnNoticeCompletionListener() {
                @Override
                public void onCompletion(final NoticeMode m) {
                    // On completion the companion mode is stopped first, then the wake lock is
                    // released.
                    otherNoticeMode.stopNotice(context);

                    WakeLocker.release();
                }
            });

        }else {
            mode = SoundMode.Empty();
        }

        return mode;
    }

    public static NoticeMode createEventVibrationMode(final Context context, final String notifyRingTone) {
        return createPushMessageVibrationMode(context, notifyRingTone, false);
    }

    public static NoticeMode createEventSoundMode(final Context context, final SoundInfo soundInfo,
            final NoticeMode otherNoticeMode) {
        return createPushMessageSoundMode(context, soundInfo, otherNoticeMode);
    }

	/**
	 * Always a long vibration, whatever the ringer state; the context is not used.
	 */
	public static NoticeMode createAlarmVibrationMode(final Context context) {
		return new VibrationMode(new LongVibration());
	}

	/**
	 * Unlike the push-message version, the sound mode is built whatever the ringer state, and any
	 * empty path again falls back to the default.
	 */
	public static NoticeMode createAlarmSoundMode(final Context context,
	        final SoundInfo soundInfo, final NoticeMode otherNoticeMode,
	        final AlarmRingTone ringTone) {

        if (TextUtils.isEmpty(soundInfo.getSoundPath())) {
            soundInfo.useDefaultPath();
        }

		SoundMode soundMode = new SoundMode(soundInfo);

		soundMode.setOnNoticeCompletionListener(new NoticeMode.OnNoticeCompletionListener() {
		    
            @Override
            public void onCompletion(final NoticeMode m) {
                otherNoticeMode.stopNotice(context);

                ringTone.revertRingerSettingAfterAlarmIfNeed();
            }
        });
		
		soundMode.setOnNoticePrepareListener(new NoticeMode.OnNoticePrepareListener() {
		    
            @Override
            public void onPrepare(final NoticeMode m) {
                // Ringer settings are adjusted before the companion mode starts. Completion stops
                // the companion mode, then reverts the ringer settings if needed.
                ringTone.adjustmentRingerSettingForAlarm();

                otherNoticeMode.notice(context);
            }
        });

		return soundMode;
	}
}
