package com.tencent.qqcalendar.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机信息: device ids, local address and the app's version. A value the system refuses (no
 * permission, no SIM) comes back as null.
 */
public class PhoneUtil {
	private Context mContext;
	private TelephonyManager mTelephonyManager;

	public PhoneUtil(Context context) {
		mContext = context;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIMEI() {
		try {
			return mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public String getIMSI() {
		try {
			return mTelephonyManager.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public String getPhoneNumber() {
		try {
			return mTelephonyManager.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The first IPv4 address of an interface that is not a loopback one, or null.
	 */
	public String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getCurrentVersionName() {
		try {
			Context app = AppContext.getApp();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
