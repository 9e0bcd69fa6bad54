// Stand-in for the push SDK's HorseReportUtil: the link reports go to the SDK's log (no report server).
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.logging.TLog;

public class HorseReportUtil {

    public static void report(int result, int code, int type, long cost, StrategyItem item, String extra) {
        TLog.i("HorseReport", "result=" + result + " code=" + code + " type=" + type + " cost=" + cost + " item=" + item + " extra=" + extra);
    }
}
