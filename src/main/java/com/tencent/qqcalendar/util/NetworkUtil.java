/*
 * Reports whether Wi-Fi or mobile data is connected, using ConnectivityManager's NetworkInfo for
 * each type; isNetworkActive combines the two checks.
 */
package com.tencent.qqcalendar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <br>类描述:
 * 网络管理类
 * 
 */
public class NetworkUtil {
	public static boolean isWiFiActive(Context inContext) {
	    ConnectivityManager connectivity = (ConnectivityManager) inContext   
	              .getSystemService(Context.CONNECTIVITY_SERVICE);   
	    NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // A null NetworkInfo, as on a device without that network type, counts as not connected.
	    return mWifi != null && mWifi.isConnected();
   }
	
	public static boolean isMobileActive(Context inContext) {
	    ConnectivityManager connectivity = (ConnectivityManager) inContext   
	              .getSystemService(Context.CONNECTIVITY_SERVICE);   
	    NetworkInfo mMobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    return mMobile != null && mMobile.isConnected();
   }
	
    public static boolean isNetworkActive(Context inContext){
        // The mobile check runs only when Wi-Fi is not connected.
        return isWiFiActive(inContext) || isMobileActive(inContext) ;
    }
}
