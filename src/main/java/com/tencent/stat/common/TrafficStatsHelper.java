/*
 * Reads per-app and device-wide byte counters from android.net.TrafficStats through reflection,
 * returning -1 when the API level is below 8, the class or method is absent, or the call fails.
 * Each public getter names a static TrafficStats method and passes it to readTrafficStat, which
 * loads the class lazily through getTrafficStatsClass and caches it. A uid of -1 selects the
 * no-argument variant, and the uid getters reject negative uids before that.
 */
package com.tencent.stat.common;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TrafficStatsHelper {
	//unsupported return value for stats api
	public static long unsupportedValue = -1;
	
	private static int sdkVersion = Build.VERSION.SDK_INT;
	private static Class<?> trafficStatsClass = null;

    /**
     * @return uid接收的字节数（包括WiFi和移动网络）如果uid错误，或目前不支持此功能返回-1
     */
    public static long getUidRxBytes(int uid) {
		return uid < 0 ? unsupportedValue : readTrafficStat("getUidRxBytes", uid);
    }


    /**
     * The uid doubles as a selector: -1 looks up and invokes methodName(), anything else
     * methodName(int) with that uid; for example readTrafficStat("getUidRxBytes", 1000) calls
     * getUidRxBytes(1000).
     */
    static long readTrafficStat(String methodName, int uid) {
		if (TrafficStatsHelper.getTrafficStatsClass() == null) {
			return unsupportedValue;
		} else {
			Method m = null;
			try {
				m = (uid == -1) ? trafficStatsClass.getMethod(methodName) : trafficStatsClass.getMethod(methodName, int.class);
			} catch (SecurityException e) {
				e.printStackTrace();
				return unsupportedValue;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return unsupportedValue;
			}
			try {
				// The result is unboxed from Long, and the Class object is passed as the receiver,
				// which invoke ignores for static methods.
				return ((uid == -1) ? ((Long) m.invoke(trafficStatsClass)).longValue() : ((Long) m.invoke(trafficStatsClass, uid)).longValue());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return unsupportedValue;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return unsupportedValue;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return unsupportedValue;
			}
		}
	}
  static Class<?> getTrafficStatsClass() {
		// A failed lookup is not cached, so each later call retries Class.forName.
		if (TrafficStatsHelper.trafficStatsClass != null) {
			return TrafficStatsHelper.trafficStatsClass;
        } else if (sdkVersion >= 8) {
			try {
				TrafficStatsHelper.trafficStatsClass = Class.forName("android.net.TrafficStats");
				return TrafficStatsHelper.trafficStatsClass;
			} catch (ClassNotFoundException e) {
				return null;
			}
		} else {
			return null;
       }
	}
    
    /**
     * @return device接收的字节数（只有移动网络） 如果不支持，返回-1
     */
	public static long getMobileRxBytes() {
		return readTrafficStat("getMobileRxBytes", -1);
    }
    
    /**
     * @return uid发送的字节数（包括WiFi和移动网络） 如果uid错误, 或目前不支持此功能, 返回-1
     */
    public static long getUidTxBytes(int uid) {
		return uid < 0 ? unsupportedValue : readTrafficStat("getUidTxBytes", uid);
    }
    
    /**
     * @return device发送的字节数(只有移动网络) 如果不支持，返回-1
     */
	public static long getMobileTxBytes() {
		return readTrafficStat("getMobileTxBytes", -1);
    }
    
    /**
	 * @return 收到的bytes（包括wifi和移动网络），如果不支持，返回-1
     */
	public static long getTotalRxBytes() {
		return readTrafficStat("getTotalRxBytes", -1);
    }
    
    /**
	 * @return 送出的bytes（包括wifi和移动网络），如果不支持，返回-1
     */
	public static long getTotalTxBytes() {
		return readTrafficStat("getTotalTxBytes", -1);
    }
	
}
