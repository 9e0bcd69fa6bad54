package com.tencent.wns;

/**
 * Stand-in for the WNS SDK's push listener.
 */
public interface OnPushReceiveListener {
	void onPushReceived(byte[] pack);

	void onPushRegisterResult(boolean isSuccess);
}
