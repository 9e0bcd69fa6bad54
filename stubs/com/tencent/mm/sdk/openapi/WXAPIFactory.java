// Stand-in for the WeChat SDK's WXAPIFactory: an installed WeChat that supports the timeline; it keeps the last
// request and response it was handed, so a caller can see what was shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** The first WeChat API level with the timeline. */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public static SendMessageToWX.Req lastReq;
	public static GetMessageFromWX.Resp lastResp;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return TIMELINE_SUPPORTED_VERSION;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}

			@Override
			public boolean sendResp(GetMessageFromWX.Resp resp) {
				lastResp = resp;
				return true;
			}
		};
	}
}
