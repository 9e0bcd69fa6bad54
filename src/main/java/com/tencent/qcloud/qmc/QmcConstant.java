/*
 * Holds the fixed values shared by the package: report host and paths, the tag each QmcAgent
 * record carries in its "interface" field and passes to CommonUtil.postJsonData, and default
 * timeouts and intervals.
 */
package com.tencent.qcloud.qmc;

class QmcConstant {

	// Http Url
	public static final String HOST = "http://report.example";
	public static final String GET_CONIFG_URL = "/config.php";
	public static final String POST_DATA_URL = "/reportlog.php";

	// Post Interface
	public static final String INTERFACE_DEVICE = "deviceLog";
	public static final String INTERFACE_CALLBACK = "callBackLog";
	public static final String INTERFACE_ERROR = "errorLog";
	public static final String INTERFACE_TRAFFIC = "trafficLog";
	public static final String INTERFACE_EVENT = "eventLog";
	public static final String INTERFACE_SESSION = "sessionLog";
	public static final String INTERFACE_CRASH = "crashLog";

	public static final String INTERFACE_CONFIG = "getConfig";

	// SDK_VERSION
	public static final String SDK_VERSION = "qcloud_v5.0.0_qmc_1.0.0_build001";

	public static final long MIN_RELOCATION_TIME = 0L;

	// Default const values
	public static final int CONNECTION_TIMEOUT = 10000;
	public static final int RECV_TIMEOUT = 10000;
	/**
	 * Equals the initial QmcConfig.postInterval of 60 000 ms.
	 */
	public static final int DEFAULT_POST_INTERVAL = 60 * 1000; // milisecond
	public static final int DEFAULT_CRASHLOG_SAMPLING = 100;
}
