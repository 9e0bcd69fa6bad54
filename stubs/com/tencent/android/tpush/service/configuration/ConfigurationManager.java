// Stand-in for the push SDK's ConfigurationManager: the settings the app's copy of the SDK reads.
package com.tencent.android.tpush.service.configuration;

public class ConfigurationManager {

	/** Host of the SDK's log upload (logging.info.Const); nothing uploads to it. */
	public static String logUploadDomain = "log.tpush.example";

	/** Link errors OptimalLinkSelector accepts before it looks for a new link. */
	public static int errCount = 3;
}
