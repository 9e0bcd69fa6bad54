/*
 * Abstract callback set that SLAccountHelper stores per uin and calls once with the outcome of a
 * login, verify-code or token request.
 */
package com.priridor.msf;

public abstract class SLAccountHelperListener {
	public abstract void onSendLoginMsgError(String uin, int error, String info);
	public abstract void onLoginRecvVerifyCode(String uin, byte[] verify, String tips);
	public abstract void onLoginSucc(String uin);
	public abstract void onLoginFailed(String uin, int error, String info);
	public abstract void onLoginPassError(String uin, String info);
	public abstract void onLoginTimeout(String uin);
	public abstract void onChangeTokenSucc(String uin);
}
