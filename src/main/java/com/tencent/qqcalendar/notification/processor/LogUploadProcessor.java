/*
 * Handles the log-upload command by posting a log report at the level given in "lv".
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;

import com.tencent.qqcalendar.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadProcessor extends BaseNotificationProcessor {

    public LogUploadProcessor(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public void process() {
        try {
            int lv = 1;
            // Without "lv" the level is 1; a non-integer "lv" throws, the exception is printed,
            // and nothing is uploaded.
            if (json.has("lv"))
                lv = json.getInt("lv");

            LogUtil.f().postReport(true, lv,
                    1024 * 10, 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
