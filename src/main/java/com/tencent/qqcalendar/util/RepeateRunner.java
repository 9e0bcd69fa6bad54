package com.tencent.qqcalendar.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread at once on resume and then every interval, until stop.
 */
public class RepeateRunner {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long intervalMillis;
	private final Runnable repeater;

	public RepeateRunner(int intervalSeconds, final Runnable task) {
		this.intervalMillis = intervalSeconds * 1000L;
		this.repeater = new Runnable() {
			@Override
			public void run() {
				task.run();
				handler.postDelayed(this, intervalMillis);
			}
		};
	}

	public void resume() {
		handler.removeCallbacks(repeater);
		handler.post(repeater);
	}

	public void stop() {
		handler.removeCallbacks(repeater);
	}
}
