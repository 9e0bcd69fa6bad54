/*
 * Shared constants for the login broadcast: the action, the extra keys, and the status codes that
 * SLAccountHelper puts in them.
 */
package com.priridor.msf;

public class SLGloble {
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	// alarm
	public static final String ALARM_ACTION = "com.tencent.qqcalendar.ACTION_ALARM_ALERT";

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// login
	public static final int LOGINSECCESSED = 1;
	public static final int LOGINFAILED = 2;
	public static final int LOGINEXPIRED = 4;

	/**
	 * Codes are not in declaration order (LOGOUT is 3, LOGINEXPIRED 4), so receivers should
	 * compare against these names.
	 */
	public static final int LOGOUT = 3;

	/**
	 * SLAccountHelper sends this action with LOGIN_INTENT_EXTRA_DATA_STAT holding one of the codes
	 * above and LOGIN_INTENT_EXTRA_DATA_UIN holding the uin.
	 */
	public static final String LOGIN_ACTION = "com.tencent.qqcalendar.login";
	public static final String START_ACTION = "com.tencent.qqcalendar.start";
	public static final String LOGIN_INTENT_EXTRA_LOGIN_IPC_STAT = "login_ipc_stat";
	public static final String LOGIN_INTENT_EXTRA_DATA_STAT = "login";
	public static final String LOGIN_INTENT_EXTRA_DATA_UIN = "uin";

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ipc

	public static final String IPC_MESSAGE_ACTION = "com.tencent.qqcalendar.ipcmessage";
	public static final int IPC_MSG_LOGOUT = 1;
	public static final int IPC_MSG_LOGIN = 2;
	public static final int IPC_MSG_EXPIRE = 3;

	
}
