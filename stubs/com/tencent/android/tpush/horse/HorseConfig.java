// Stand-in for the push SDK's HorseConfig: how long a preferred strategy holds.
package com.tencent.android.tpush.horse;

public class HorseConfig {

    private static final long STRATEGY_LIFETIME = 24 * 60 * 60 * 1000L;

    public static boolean isStrategyExpired(long timestamp) {
        return System.currentTimeMillis() - timestamp > STRATEGY_LIFETIME;
    }
}
