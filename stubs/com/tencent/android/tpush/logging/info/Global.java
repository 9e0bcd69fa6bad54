// Stand-in for the push SDK's Global: the application context of the SDK's log.
package com.tencent.android.tpush.logging.info;

import android.content.Context;

public class Global {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
