/*
 * Static network checks that read the Context stored by init, so init should run before the first
 * two are used; is3G asks NetTrafficManager and needs no Context.
 */
package com.priridor.util;

import android.content.Context;

import com.tencent.qqcalendar.manager.activitymanager.NetTrafficManager;
import com.tencent.qqcalendar.util.NetworkUtil;

/**
 * Network state without a Context at hand: {@link #init(Context)} keeps the application's.
 */
public class NetUtil {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static boolean hasAvailableNet() {
		return NetworkUtil.isNetworkActive(context);
	}

	public static boolean isWifi() {
		return NetworkUtil.isWiFiActive(context);
	}

	public static boolean is3G() {
		return "3G".equals(NetTrafficManager.getNetType());
	}
}
