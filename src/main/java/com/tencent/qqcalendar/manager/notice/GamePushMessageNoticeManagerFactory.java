/*
 * Variant of the push-message notice factory that adds a sound mode only for a non-empty sound,
 * and always requests the vibration mode with the alarm-sound check turned on, whatever value the
 * caller passes.
 */
package com.tencent.qqcalendar.manager.notice;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.domain.notice.NoticeManagerBuilder;
import com.tencent.domain.notice.NoticeMode;

public class GamePushMessageNoticeManagerFactory extends PushMessageNoticeManagerFactory {

    @Override
    protected void addToSoundNotice(Context context, String sound, NoticeManagerBuilder builder, NoticeMode vibrateMode) {
        // A null or empty sound skips the sound mode entirely; the notification and vibration
        // modes added by create remain.
        if (!TextUtils.isEmpty(sound)) {
            super.addToSoundNotice(context, sound, builder, vibrateMode);
        }
    }

    @Override
    protected NoticeMode addVibrationNotice(Context context, String sound, NoticeManagerBuilder builder, boolean needCheckSoundIsAlarm) {
        return super.addVibrationNotice(context, sound, builder, true);
    }
    
}
