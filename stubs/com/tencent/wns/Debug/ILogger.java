/*
 * Each logger starts with mask 31, all five levels; enable ignores null and duplicates, and the
 * copy-on-write list lets logging iterate while loggers are added or removed.
 */
package com.tencent.wns.Debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WNS SDK's logger base: the static log calls reach every enabled logger whose
 * level mask (1 verbose, 2 debug, 4 info, 8 warn, 16 error) holds the call's level.
 */
public abstract class ILogger {
	private static final List<ILogger> enabled = new CopyOnWriteArrayList<ILogger>();
	private int level = 31;

	protected abstract void write(int level, String tag, String msg, Throwable tr);

	public void setLevel(int level) {
		this.level = level;
	}

	public static void enable(ILogger logger) {
		if (logger != null && !enabled.contains(logger)) {
			enabled.add(logger);
		}
	}

	public static void disable(ILogger logger) {
		enabled.remove(logger);
	}

	private static void log(int level, String tag, String msg, Throwable tr) {
		for (ILogger logger : enabled) {
			if ((logger.level & level) != 0) {
				logger.write(level, tag, msg, tr);
			}
		}
	}

	public static void v(String tag, String msg) {
		log(1, tag, msg, null);
	}

	public static void d(String tag, String msg) {
		log(2, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		log(4, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		log(8, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		log(16, tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		log(1, tag, msg, tr);
	}

	public static void d(String tag, String msg, Throwable tr) {
		log(2, tag, msg, tr);
	}

	public static void i(String tag, String msg, Throwable tr) {
		log(4, tag, msg, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		log(8, tag, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(16, tag, msg, tr);
	}
}
