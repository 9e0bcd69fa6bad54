package com.priridor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.qqcalendar.util.AppContext;

/**
 * Other apps on the phone: whether one is installed and starting it.
 */
public class InterAppUtil {

	/**
	 * Starts the package's launcher activity; false when it is not installed or cannot start.
	 */
	public static boolean openApp(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null)
				return false;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The first of the packages that is installed, or null.
	 */
	public static String getInstalledApp(String[] packageNames) {
		for (String packageName : packageNames) {
			if (checkApkExist(AppContext.getApp(), packageName))
				return packageName;
		}
		return null;
	}
}
