// Stand-in for the crash report SDK's CrashReport: no crash server, so nothing is set up. The app's own crash upload
// is model.CrashHandler.
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, boolean debug) {
	}

	public static void initNativeCrashReport(Context context, String tombDirectoryPath, boolean debug) {
	}

	public static void setUserId(Context context, String userId) {
	}
}
