/*
 * Turns a push payload into a notification action. Every key of the UniAttribute is copied into a
 * JSONObject. The factory picks a processor from that JSON and the context, and the processor
 * runs. Any exception, from the conversion, the factory or the processor, is caught and written to
 * the database log, so a bad message never stops the PushMessageCenter worker thread.
 */
package com.tencent.qqcalendar.notification.push;

import android.content.Context;

import com.qq.jce.wup.UniAttribute;
import com.tencent.qqcalendar.notification.processor.INotificationProcessor;
import com.tencent.qqcalendar.notification.processor.NotificationProcessorFactory;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WnsPushMessage implements IPushMessage {
    
    private UniAttribute uniAttribute;
    
    private Context context;
    
    public WnsPushMessage (UniAttribute uniAttribute, Context context) {
        this.uniAttribute = uniAttribute;
        this.context = context;
        
    }

    @Override
    public void handle() {
        try {
            LogUtil.d("Handle push message....");
            JSONObject json = convertToJson();
            LogUtil.d(json.toString());
            INotificationProcessor processor = NotificationProcessorFactory.createProcessor(json, context);
            processor.process();
        } catch (Exception e) {
            LogUtil.getInstance().errorToDb("Handle push message has an error " + e.getMessage());
        }
        
    }

    /**
     * Builds a flat JSON object with one entry per key, holding the value the attribute returns
     * for that key; values are put as objects, not converted.
     */
    private JSONObject convertToJson() throws JSONException {
        JSONObject json = new JSONObject();
        Set<String> keySet = uniAttribute.getKeySet();
        for (String key : keySet) {
            json.put(key, uniAttribute.get(key));
        }
        return json;
    }
}
