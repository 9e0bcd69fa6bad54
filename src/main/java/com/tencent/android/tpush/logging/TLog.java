/*
 * Static logging facade that forwards verbose, debug, info, warn and error calls to the
 * TPushClientLog singleton, prefixing each message with the calling class's simple name and line
 * number. Before forwarding, shouldIgnore sets up Global from PushServiceManager's context if init
 * was never called, then drops the message unless StorageDash reports external info, a context
 * exists and the tag is not ignored. enable and stop act on the same singleton.
 */
package com.tencent.android.tpush.logging;

import android.content.Context;

import com.tencent.android.tpush.logging.debug.TPushClientLog;
import com.tencent.android.tpush.logging.info.Global;
import com.tencent.android.tpush.logging.info.StorageDash;
import com.tencent.android.tpush.service.PushServiceManager;

import java.util.ArrayList;
import java.util.List;

public class TLog {

	private TLog() {
	}

	/**
	 * Tags in this list are suppressed by shouldIgnore.
	 */
	private static List<String> ignoreList = new ArrayList<String>();

	private static String getClassName() {
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		String ret = "V17 ";
		if (stacks.length > 2) {
			// Index 0 is getClassName, 1 is the TLog logging method, 2 is its caller, so this must
			// be called directly from those methods or the wrong frame is reported.
			StackTraceElement ste = stacks[2];
			try {
				// If the class cannot be loaded, only the bare prefix is returned, without class
				// or line.
				String className = Class.forName(ste.getClassName())
						.getSimpleName();
				ret += "|class:" + className;
				ret += "|line:" + ste.getLineNumber();
			} catch (ClassNotFoundException e) {
			}

		}
		return ret;
	}

	public static void init(Context ctx) {
		if (ctx == null) {
			return;
		}
		Global.init(ctx.getApplicationContext());
	}

	public static void stop() {
		TPushClientLog.getInstance().stop();
	}

	/**
	 * One flag drives both file and logcat output.
	 */
	public static void enable(boolean isEnable) {
		TPushClientLog.getInstance().setFileTracerEnabled(isEnable);
		TPushClientLog.getInstance().setLogcatTracerEnabled(isEnable);
	}

	public static void v(String tag, String msg) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.v(tag, getClassName() + ":" + msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.v(tag, getClassName() + ":" + msg, tr);
	}

	public static void d(String tag, String msg) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.d(tag, getClassName() + ":" + msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.d(tag, getClassName() + ":" + msg, tr);
	}

	public static void i(String tag, String msg) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.i(tag, getClassName() + ":" + msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.i(tag, getClassName() + ":" + msg, tr);
	}

	public static void w(String tag, String msg) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.w(tag, getClassName() + ":" + msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.w(tag, getClassName() + ":" + msg, tr);
	}

	public static void e(String tag, String msg) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.e(tag, getClassName() + ":" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (shouldIgnore(tag)) {
			return;
		}
		TPushClientLog.e(tag, getClassName() + ":" + msg, tr);
	}

	private static boolean shouldIgnore(String tag) {
		// Fallback for logging before init, using the push service's context.
		if (Global.getContext() == null) {
			Global.init(PushServiceManager.getContext());
		}
		// Logging happens only when all three conditions hold; any failure suppresses the message.
		if (StorageDash.getExternalInfo() != null
				&& Global.getContext() != null
				&& (!ignoreList.contains(tag))) {
			return false;
		}
		return true;
	}
}
