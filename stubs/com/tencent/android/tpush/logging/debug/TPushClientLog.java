// Stand-in for the push SDK's TPushClientLog: writes the SDK's log to logcat; it keeps no log file.
package com.tencent.android.tpush.logging.debug;

import android.util.Log;

public class TPushClientLog {

	private static final TPushClientLog instance = new TPushClientLog();
	private volatile boolean logcatEnabled = true;

	public static TPushClientLog getInstance() {
		return instance;
	}

	public void stop() {
	}

	public void setFileTracerEnabled(boolean enabled) {
	}

	public void setLogcatTracerEnabled(boolean enabled) {
		logcatEnabled = enabled;
	}

	private static void println(int priority, String tag, String msg, Throwable tr) {
		if (instance.logcatEnabled) {
			Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
		}
	}

	public static void v(String tag, String msg) {
		println(Log.VERBOSE, tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		println(Log.VERBOSE, tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		println(Log.DEBUG, tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		println(Log.DEBUG, tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		println(Log.INFO, tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		println(Log.INFO, tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		println(Log.WARN, tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		println(Log.WARN, tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		println(Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		println(Log.ERROR, tag, msg, tr);
	}
}
