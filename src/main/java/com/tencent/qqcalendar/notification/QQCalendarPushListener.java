/*
 * Decodes each raw push packet into a UTF-8 UniAttribute and passes it, with the application
 * context, to a WnsPushMessage that handles it. Any exception from decoding or handling is logged
 * and swallowed, so it never reaches the push client that called in.
 */
package com.tencent.qqcalendar.notification;

import com.qq.jce.wup.UniAttribute;
import com.tencent.qqcalendar.notification.push.WnsPushMessage;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.wns.OnPushReceiveListener;

/**
 * 应用推送监听系统类.
 * 
 */
public class QQCalendarPushListener implements OnPushReceiveListener {
	/**
	 * 处理应用Push过来的数据.
	 * 
	 * @param pack
	 *            应用推送过来的数据包.
	 */
	public void onPushReceived(final byte[] pack) {
		UniAttribute tup = null;
		try {
			tup = new UniAttribute();
			// The encoding name is set before decode so string fields in the packet are read as
			// UTF-8.
			tup.setEncodeName("UTF-8");
			tup.decode(pack);
			LogUtil.d("Handle push message, received byte[] data.");
			new WnsPushMessage(tup, AppContext.getApp().getApplicationContext())
					.handle();
		} catch (Exception e) {
			LogUtil.e("Handle push message has error, " + e.getMessage());
		}
	}

	/**
	 * 结果注册监听.
	 * 
	 * @param isSuccess
	 *            应用向Wns发送注册Push请求是否成功.
	 */
	public void onPushRegisterResult(boolean isSuccess) {
	}
}
