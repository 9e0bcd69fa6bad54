/*
 * Base callback for request results; the byte overload decodes in the default charset, logs, then
 * forwards to the String handleResponse.
 */
package com.priridor.msf.net;

import com.tencent.qqcalendar.util.LogUtil;

public abstract class HttpRequestlistener {
	abstract public void handleResponse(String response, long coseTime);
	public void handleResponse(byte[] reponseByte, long coseTime, String userAccount) {
		String response = new String(reponseByte);
		LogUtil.f().D("Http request listener, handle response: " + response + " cost time: " + coseTime);
		handleResponse(response, coseTime);
	}
	abstract public void handleError(String error);
}
