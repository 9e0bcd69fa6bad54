package com.tencent.wns.Debug;

import android.util.Log;

/**
 * Stand-in for the WNS SDK's logcat logger.
 */
public class LogcatLogger extends ILogger {
	@Override
	protected void write(int level, String tag, String msg, Throwable tr) {
		// levels 1, 2, 4, 8, 16 are Log.VERBOSE .. Log.ERROR
		int priority = Log.VERBOSE + Integer.numberOfTrailingZeros(level);
		Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
	}
}
