/*
 * Entry point for push deliveries: it reads the content extra as JSON, hands it with the
 * application context to a TPushMessage, and then acknowledges the msgId to the SDK.
 */
package com.tencent.qqcalendar.manager.tpns;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.PushManager;
import com.tencent.android.tpush.TPushBaseReceiver;
import com.tencent.qqcalendar.notification.push.IPushMessage;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TPNS接收器
 */
public class TPushReceiver extends TPushBaseReceiver {
	
	/*
	 * 接收推送消息
	 */
	@Override
	public void onTPushReceiver(Context context, Intent intent) {
		if(context == null || intent == null){
			return;
		}
		
		String content = null;
		if(intent.hasExtra("content")){
			content = intent.getStringExtra("content");
		}
		// Missing or empty content is only logged and never acknowledged. Content that fails to
		// parse is still acknowledged, because msgAck runs after the catch. A missing msgId extra
		// sends -1.
		if(content != null && !"".equals(content)){
			// 处理接收到的json消息
			try {
				final JSONObject json = new JSONObject(content);
				final IPushMessage msg = new TPushMessage(json, AppContext.getApp().getApplicationContext());
				msg.handle();
			} catch (JSONException e) {
				LogUtil.e("推送结果错误" + e.toString());
			}
			// 确认消息已接受
			PushManager.getInstance().msgAck(context, intent.getLongExtra("msgId", -1L));
		}else{
			LogUtil.e("推送内容为空，不做处理");
		}
	}
	
	
}
