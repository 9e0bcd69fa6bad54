/*
 * Wraps one decoded push payload with a context; handle asks NotificationProcessorFactory for a
 * processor that matches the JSON and runs it.
 */
package com.tencent.qqcalendar.manager.tpns;

import android.content.Context;

import com.tencent.qqcalendar.notification.processor.INotificationProcessor;
import com.tencent.qqcalendar.notification.processor.NotificationProcessorFactory;
import com.tencent.qqcalendar.notification.push.IPushMessage;
import com.tencent.qqcalendar.util.LogUtil;

import org.json.JSONObject;

/**
 * TPNS消息处理类
 */
public class TPushMessage implements IPushMessage {
	
	private JSONObject json;
	private Context mContext;
	
	/**
	 * TPns消息类构造方法
	 * @param json 消息数据
	 * @param context
	 */
	public TPushMessage(JSONObject json, Context context){
		this.json = json;
		this.mContext = context;
	}
	
	@Override
	public void handle(){
		// Any exception from building or running the processor, including a null processor, is
		// written to the database error log and not rethrown, so the receiver still acknowledges
		// the message.
		try{
			LogUtil.d("Handle tpush message....");
			LogUtil.d(json.toString());
			final INotificationProcessor processor = NotificationProcessorFactory.createProcessor(json, mContext);
			
			processor.process();
		}catch(Exception e){
			LogUtil.getInstance().errorToDb("Handle tpush message has an error " + e.getMessage());
		}
		
	}
}
