/*
 * Starts the push service on the SDK action, boot completion or user-present broadcast. On a
 * connectivity change it gives the service manager the application context and notifies the link
 * selector. Every broadcast, matched or not, ends by logging the cached token.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.android.tpush.horse.OptimalLinkSelector;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.PushServiceManager;
import com.tencent.android.tpush.service.cache.CacheManager;

/**
 * Used to initialize the remote service.
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Receiving broadcasts that start the service or report network status changes.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging is set up first because every path below writes to TLog.
		TLog.init(context.getApplicationContext());
		String action = intent.getAction();
		
		TLog.v("TPush",">>> PushReceiver received "+action+" @@"+context.getPackageName());
		
		if ("com.tencent.android.tpush.action.SDK".equals(action)
				|| Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| Intent.ACTION_USER_PRESENT.equals(action)) {
			//start service
			TLog.v("TPush",">>> PushReceiver received userpresent");
            PushServiceManager.startService(context);
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			//connect to a better server
			PushServiceManager.setContext(context.getApplicationContext());
			// This branch does not start the service, so the context is set just before the
			// selector reacts.
			OptimalLinkSelector.getInstance().onNetworkChanged();
		}
		// for debug
		TLog.i("TPush", "token=" + CacheManager.getToken(context));
	}

}
