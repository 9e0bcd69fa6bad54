package com.tencent.qqcalendar;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Waits for what the app does on its worker threads and posts to the main looper. */
public final class Poll {
	private Poll() {
	}

	/** Idles the main looper until the condition holds, failing after 10 seconds. */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		until(what, 10, condition);
	}

	/** Idles the main looper until the condition holds, failing after the given seconds. */
	public static void until(String what, int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting: " + what);
	}
}
