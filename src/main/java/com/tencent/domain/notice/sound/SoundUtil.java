/*
 * Reads the ringer mode from the AudioManager on every call and compares it with one standard
 * mode. Nothing is cached, so each answer reflects the mode at that moment.
 */
package com.tencent.domain.notice.sound;

import android.content.Context;
import android.media.AudioManager;

/**
 * The phone's ringer mode.
 */
public class SoundUtil {

    public static boolean isSilent(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_SILENT;
    }

    public static boolean isVibrate(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static boolean isRing(Context context) {
        return getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL;
    }

    private static int getRingerMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }
}
