// Stand-in for the push SDK's OptStrategyList: the preferred strategy of a network and when it was chosen. The
// stand-in's tasks never reach a server, so a list holds none.
package com.tencent.android.tpush.horse.data;

public class OptStrategyList {

    private final long timestamp = System.currentTimeMillis();
    private StrategyItem optStrategyItem;

    public StrategyItem getOptStrategyItem() {
        return optStrategyItem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "OptStrategyList[" + optStrategyItem + " at " + timestamp + "]";
    }
}
