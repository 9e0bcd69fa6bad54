/*
 * True for a null or a zero-length string, using Android's TextUtils.
 */
package com.priridor.util;

import android.text.TextUtils;

public class StringUtil {
	public static boolean isNullOrEmpty(String s) {
		return TextUtils.isEmpty(s);
	}
}
