/*
 * Checks six fixed directories for an su file and caches the yes-or-no result in a static flag.
 */
package com.tencent.stat.common;

import java.io.File;

class RootDetector {

	private static int suCheckResult = -1; //-1未初始化，1已root，0未root

	public static boolean isRooted() {
		if (suCheckResult == 1) {
			return true;
		} else if (suCheckResult == 0) {
			return false;
		}

		String[] locations = { "/bin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			for (String location : locations) {
				File su = new File(location + "su");
				if (su != null && su.exists()) {
					suCheckResult = 1;
					return true;
				}
			}
		} catch (Exception e) {
		}

		// Reached when nothing matched or a check threw, so either case is cached as not rooted.
		suCheckResult = 0;
		return false;
	}
}
