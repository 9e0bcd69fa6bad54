/*
 * Vibrates using the pattern from a VibrationType. A repeating type loops the pattern, and any
 * other plays it once. stopNotice cancels the vibrator, which stops any vibration in progress.
 */
package com.tencent.domain.notice;

import android.content.Context;
import android.os.Vibrator;

import com.tencent.domain.notice.virbrate.VibrationType;

public class VibrationMode extends BaseNoticeMode {

    private static final int NO_REPEAT_CONST = -1;
    /**
     * Android's vibrate takes the index at which to repeat the pattern, and -1 means no repeat.
     * Index 1 loops from the second entry, so the initial delay at index 0 is not repeated.
     */
    private static final int REPEAT_CONST = 1;
    private VibrationType vibrationType;

    public VibrationMode(VibrationType vibrationType) {
        this.vibrationType = vibrationType;
    }

    @Override
    public void notice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibrationType.getPattern(),
                vibrationType.isRepeat() ? REPEAT_CONST : NO_REPEAT_CONST);
    }

    @Override
    public void stopNotice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }


}
