/*
 * Binds the native bspatch routine, loading bspatch_jni once when the class initializes.
 */
package com.tencent.qqcalendar.util;

public class BsPatch {
	static {
		System.loadLibrary("bspatch_jni");
	}
	public native int bspatch(String oldFilePath, String newFilePath,String patchFilePath);
}
