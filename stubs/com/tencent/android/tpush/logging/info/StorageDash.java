// Stand-in for the push SDK's StorageDash: the state of the external storage (never null, so TLog logs).
package com.tencent.android.tpush.logging.info;

import android.os.Environment;

public class StorageDash {

	public static Object getExternalInfo() {
		return Environment.getExternalStorageState();
	}
}
