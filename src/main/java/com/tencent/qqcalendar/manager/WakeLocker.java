/*
 * Keeps one static screen-waking lock for all callers. acquire replaces the stored lock with a new
 * non-counted one that ends by itself. release frees the lock only while it is held, then drops
 * the reference.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;
	/**
	 * In milliseconds: the lock lapses after one minute even if release is never called.
	 */
	private static long MAX_TIMEOUT = 60000;
	
	/**
	 * Acquire wake lock
	 */
	public static synchronized void acquire(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.FULL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, 
				ctx.getClass().getCanonicalName());
		try{
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire(MAX_TIMEOUT);
		}catch(Exception e) {
		}
	}

	public static synchronized void release() {
		if(wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
			} catch (RuntimeException e){
			}
			wakeLock = null;
		}
	}

}
