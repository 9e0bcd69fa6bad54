package com.tencent.wns;

/**
 * Stand-in for the WNS SDK's error codes and their texts.
 */
public class WnsError {
	/** Sign-in refused: an empty number or password. */
	public static final int LOGIN_REFUSED = 1;
	/** The gateway could not reach the host or read its reply. */
	public static final int SEND_FAILED = 2;
	/** No tickets for this uin: it must log in with its password. */
	public static final int NEED_PASSWORD = 15;

	public static String getErrorMessage(int code) {
		switch (code) {
		case LOGIN_REFUSED:
			return "帐号或密码错误";
		case SEND_FAILED:
			return "网络连接失败";
		default:
			return "登录失败(" + code + ")";
		}
	}
}
