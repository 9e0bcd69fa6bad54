// Stand-in for the push SDK's common Util: the push service (service.PushService) runs in this app, started through
// PushServiceManager; requests and pushed intents go in clear (see encrypt.Rijndael).
package com.tencent.android.tpush.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.service.PushServiceManager;
import com.tencent.android.tpush.service.cache.CacheManager;

public class Util {

	/** 0: the push service is not running, 1: it runs (2, restarting, does not happen here). */
	public static int getServiceStatus(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (PushService.class.getName().equals(info.service.getClassName())) {
				return 1;
			}
		}
		return 0;
	}

	public static void StartService(Context context) {
		PushServiceManager.startService(context);
	}

	public static long getServiceRestartDelay() {
		return 2000L;
	}

	public static String getServicePackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isNullOrEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/** The service keeps no register status apart from the token. */
	public static void updateRegisterStatus(Context context, String packageName, long accessId, int status, boolean registered) {
	}

	/** Stores the values the service sent back (bundles of strings, such as the token) in this process's cache. */
	public static void updateStorage(Context context, Parcelable[] storage) {
		SharedPreferences.Editor editor = CacheManager.getPreferences(context).edit();
		for (Parcelable p : storage) {
			Bundle bundle = (Bundle) p;
			for (String key : bundle.keySet()) {
				editor.putString(key, bundle.getString(key));
			}
		}
		editor.commit();
	}

	public static Intent decryptIntent(Intent intent) {
		return intent;
	}
}
