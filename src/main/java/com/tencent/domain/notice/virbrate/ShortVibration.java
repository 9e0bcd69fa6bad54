/*
 * A one-off pattern: no delay, then 400 ms on, not repeated.
 */
package com.tencent.domain.notice.virbrate;

/**
 * One short buzz.
 */
public class ShortVibration extends VibrationType {
    public ShortVibration() {
        super(new long[] {0, 400}, false);
    }
}
