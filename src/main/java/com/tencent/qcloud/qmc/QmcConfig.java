/*
 * Holds process-wide mutable settings with their defaults; QmcAgent's setters overwrite five of
 * them.
 */
package com.tencent.qcloud.qmc;

class QmcConfig {

	public static boolean debugMode = true;
	public static boolean onlyWifi = false;
	public static int postPolicy = QmcAgent.POST_ON_CREATE;
	public static int postInterval = 60 * 1000; // milisecond
	public static boolean autoLocationFlag = true;
	/**
	 * onEvent compares the JSON string length of a user map against this limit.
	 */
	public static long maxUserDefineLength = 1024;// 1K
	public static long maxLocalCacheSize = 2097152;// 2M(Bytes)
	public static int crashLogSampling = 100;
	public static boolean compressOnPost = true;
	public static boolean encryptOnPost = true;
}
