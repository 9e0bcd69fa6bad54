/*
 * Sets the hardware-acceleration flag on an activity's window and masks only that flag, so other
 * window flags stay as they were.
 */
package com.priridor.util;

import android.app.Activity;
import android.view.WindowManager;

public class UIUtil {
	public static void enableHardwareAcceleration(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
}
