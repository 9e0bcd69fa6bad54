package com.tencent.domain.notice.virbrate;

/**
 * A vibration pattern (delay, on, off, on, ... in ms) and whether it repeats.
 */
public class VibrationType {
    private final long[] pattern;
    private final boolean repeat;

    protected VibrationType(long[] pattern, boolean repeat) {
        this.pattern = pattern;
        this.repeat = repeat;
    }

    public long[] getPattern() {
        return pattern;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
