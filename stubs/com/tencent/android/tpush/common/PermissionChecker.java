// Stand-in for the push SDK's PermissionChecker: the stand-in service uses no network, so it needs no permission.
package com.tencent.android.tpush.common;

import android.content.Context;

public class PermissionChecker {

	public static void check(Context context) {
	}
}
