package com.tencent.domain.notice.virbrate;

import android.media.AudioManager;

public class VibrateUtil {

    /**
     * Vibrate unless the ringer is silent.
     */
    public static boolean shouldVibrate(AudioManager audioManager) {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }
}
