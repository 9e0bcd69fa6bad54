package com.tencent.wns;

import java.util.Map;

/**
 * Stand-in for the WNS SDK's engine listener: the engine's state callbacks (WnsEngine posts them to
 * the main looper).
 */
public interface WnsListener {

	/** Answer to a ticket refresh: 0 on success. */
	interface OnRefreshTicketComplete {
		void onRefreshTicketComplete(int code, String msg);
	}

	void onInit(int result);

	void onError(int result);

	void onLoginResult(int result);

	void onLogoffResult(int result);

	void onStopWns();

	void onConnectionState(int state);

	void onConfigUpdate(Map<String, byte[]> configMap);

	void onVerifyCode(byte[] codeBmpData);

	void onVerify2DCode(String callbackCommand, byte[] pu8UrlBuff, byte[] u8CodeSigBuff, int nIndex);

	void onClose2DCode(String callbackCommand, byte[] pu8UrlBuff, byte[] u8CodeSigBuff, int nIndex);
}
