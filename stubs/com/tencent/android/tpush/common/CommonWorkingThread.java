// Stand-in for the push SDK's CommonWorkingThread: one background thread with a looper that runs the SDK's tasks.
package com.tencent.android.tpush.common;

import android.os.Handler;
import android.os.HandlerThread;

public class CommonWorkingThread {

	private static CommonWorkingThread instance;
	private final Handler handler;

	private CommonWorkingThread() {
		HandlerThread thread = new HandlerThread("TPush.CommonWorkingThread");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized CommonWorkingThread getInstance() {
		if (instance == null) {
			instance = new CommonWorkingThread();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean execute(Runnable task) {
		return handler.post(task);
	}

	public boolean execute(Runnable task, long delayMillis) {
		return handler.postDelayed(task, delayMillis);
	}
}
