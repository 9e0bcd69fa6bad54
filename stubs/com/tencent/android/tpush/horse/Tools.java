// Stand-in for the push SDK's horse Tools: the strategy in use goes to the SDK's log (no report server).
package com.tencent.android.tpush.horse;

import android.content.Context;

import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.logging.TLog;

public class Tools {

    public static void saveCurStrategyItem(Context context, StrategyItem item) {
        TLog.i("Tools", "current strategy " + item);
    }

    public static void sendCurStrategyItem(Context context, StrategyItem item) {
        TLog.i("Tools", "strategy in use " + item);
    }
}
