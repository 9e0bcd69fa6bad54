// Stand-in for the statistics SDK's StatService: no statistics server, so events go nowhere. The app's own usage
// statistics (StatisticsManager) are uploaded to the app's server.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomEvent(Context context, String eventId) {
	}

	public static void reportQQ(Context context, String qq) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
