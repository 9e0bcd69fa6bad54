// Stand-in for the push SDK's PushServiceManager: starts PushService, and while it runs answers the app's register and
// unregister requests itself (no push server): each gets success and the device token, made once and kept by
// CacheManager.
package com.tencent.android.tpush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.android.tpush.PushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.UUID;

public class PushServiceManager {

	private static final PushServiceManager instance = new PushServiceManager();
	private static Context context;
	private BroadcastReceiver receiver;

	public static PushServiceManager getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static void startService(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	public void initApplication() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String token = CacheManager.getToken(ctx);
				if (token.length() == 0) {
					token = UUID.randomUUID().toString().replace("-", "");
					CacheManager.getPreferences(ctx).edit().putString("token", token).commit();
				}
				Bundle storage = new Bundle();
				storage.putString("token", token);
				Intent result = new Intent(intent.getAction() + ".RESULT");
				result.putExtra("operation", PushManager.OPERATION_SUCCESS);
				result.putExtra("data", token);
				result.putExtra("flag", 0);
				result.putExtra("storage", new Parcelable[] { storage });
				ctx.sendBroadcast(result, PushManager.resultPermission(ctx));
			}
		};
		IntentFilter filter = new IntentFilter("com.tencent.android.tpush.action.REGISTER");
		filter.addAction("com.tencent.android.tpush.action.UNREGISTER");
		context.registerReceiver(receiver, filter);
	}

	/** Requests come as broadcasts to initApplication's receiver, so a start intent carries none. */
	public void serviceStartHandler(Intent intent) {
	}

	public void serviceExit() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
