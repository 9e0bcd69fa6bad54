// Stand-in for the statistics SDK's StatConfig: no statistics service, so nothing to configure.
package com.tencent.stat;

public class StatConfig {

	public static void setEnableStatService(boolean enable) {
	}

	public static void setDebugEnable(boolean enable) {
	}

	public static void setInstallChannel(String channel) {
	}
}
