/*
 * Checks NetworkUtil against connectivity states set on the Robolectric shadow of
 * ConnectivityManager: connected mobile with Wi-Fi disconnected counts as a network but not as
 * Wi-Fi; dropping the mobile entry leaves no active network; connected Wi-Fi counts as both. The
 * steps share one shadow in order, so each assertion sees every entry set before it.
 */
package com.tencent.qqcalendar.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** Log upload waits for Wi-Fi: NetworkUtil tells Wi-Fi from a mobile connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

	@Test
	public void wifiAndMobileAreToldApart() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Both infos are built as available and differ only in their state (CONNECTED versus
		// DISCONNECTED), so isWiFiActive has to read the connection state, not just find a Wi-Fi
		// entry.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
		assertFalse(NetworkUtil.isWiFiActive(context));
		assertTrue(NetworkUtil.isNetworkActive(context));

		// Setting null removes the mobile entry; with Wi-Fi still disconnected, isNetworkActive
		// finds nothing connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(NetworkUtil.isNetworkActive(context));

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		assertTrue(NetworkUtil.isWiFiActive(context));
		assertTrue(NetworkUtil.isNetworkActive(context));
	}
}
