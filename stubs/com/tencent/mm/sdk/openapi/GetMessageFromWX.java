// Stand-in for the WeChat SDK's GetMessageFromWX: WeChat's request for a message (read from the extras it starts the
// app with) and the app's answer.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromWX {

	public static class Req {
		public String transaction;

		public Req(Bundle bundle) {
			transaction = bundle.getString("_wxapi_basereq_transaction");
		}
	}

	public static class Resp {
		public String transaction;
		public WXMediaMessage message;
	}
}
