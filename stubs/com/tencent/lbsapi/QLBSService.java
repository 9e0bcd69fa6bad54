// Stand-in for the location SDK's QLBSService: no location server; the current position is the city set by the
// system property "qlbs.city" (default 深圳). Every callback is posted on the main looper, as the SDK's are.
package com.tencent.lbsapi;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbsapi.model.QLBSPosition;

public class QLBSService {

	private final Context context;
	private final QLBSNotification notification;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public QLBSService(Context context, QLBSNotification notification, String authName, String password, String version) {
		this.context = context;
		this.notification = notification;
	}

	public void startLocation(int interval) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				notification.onLocationNotification(1);
			}
		});
	}

	/** Drops the answers not yet delivered. */
	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isGpsEnabled() {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void requestGetCurrentPosition(final int requestId, String uin, int uinType) {
		final QLBSPosition position = new QLBSPosition(System.getProperty("qlbs.city", "深圳"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				notification.onResponseGetCurPosition(requestId, position);
			}
		});
	}
}
