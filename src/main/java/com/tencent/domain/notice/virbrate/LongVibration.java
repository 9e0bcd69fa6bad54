package com.tencent.domain.notice.virbrate;

/**
 * The alarm pattern: one second on, one second off, until stopped.
 */
public class LongVibration extends VibrationType {
    public LongVibration() {
        super(new long[] {0, 1000, 1000}, true);
    }
}
