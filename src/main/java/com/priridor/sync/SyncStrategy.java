/*
 * Holds a sync item's network type, repeat mode and interval. SyncController reads only the repeat
 * mode and the interval, which it treats as milliseconds. When repeat equals REPEAT_DELAY, it
 * schedules the next run that many milliseconds after the current one.
 */
package com.priridor.sync;

public class SyncStrategy {
    /**
     * WIFI
     */
    public static final int NET_WIFI_ONLY = 1;
    /**
     * MOBILE网络
     */
    public static final int NET_MOBILE_ONLY = 2;
    /**
     * ALL网络
     */
    public static final int NET_ALL = 3;

    /**
     * 重复同步
     */
    public static final int REPEAT_DELAY = 1;

    private int net;
    private int repeat;
    private long interval;

    public SyncStrategy(int net, int repeat, long interval) {
        this.net = net;
        this.repeat = repeat;
        this.interval = interval;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

}
