/*
 * Picks the processor for a push message from its "type_android" field and, for type 9999, from
 * its "cmd" field.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;

import com.tencent.qqcalendar.util.LogUtil;

import org.json.JSONObject;

/**
 * <p/>
 * 推送处理器工厂。
 * <p/>
 * 推送根据不同的类型，分发到不同的处理器上面.
 * <p/>
 * 当有新的推送类型的时候，对应添加处理类即可.
 *
 */

public class NotificationProcessorFactory {
    /**
     * Never returns null. A missing or non-numeric type, or any other exception, yields
     * DoNothingProcessor; an unlisted type yields UnknownNotificationProcessor.
     */
    public static INotificationProcessor createProcessor(JSONObject json, Context context) {
        try {
            // getInt throws for an absent or non-numeric value; the outer catch logs it and falls
            // through to DoNothingProcessor.
            int type = json.getInt("type_android");

            switch (type) {
                case 0:
                    return new GameNotificationProcessor(context, json);
                case 3:
                    return new SubscribeNotificationProcessor(context, json);
                case 6:
                    // 订阅信息推送（安卓类型）
                    return new NewSubscriptionNotificationProcessor(context, json);
                // Types 105 and 106 both go to the friend-circle reminder processor.
                case 105:
                case 106:
                    // 圈子提醒
                    return new FriendRemindNotificationProcessor(context, json);
                case 16:
                    // 关心提醒通知
                    return new CareRemindNotificationProcessor(context, json);
                case 9999:
                    // 控制命令
                    if(!json.has("cmd")) {
                        LogUtil.f().E("Push message, type is 9999 but don't have cmd field.");
                        // Leaves the switch, so the method returns DoNothingProcessor.
                        break;
                    }
                    // Only cmd values 2 to 5 are handled; for example cmd 1 reaches the break
                    // below and gets DoNothingProcessor.
                    int cmd = json.getInt("cmd");
                    if (cmd == 2) {
                        // 清空本地数据，重新同步
                        return new ClearLocalDataAndResyncProcessor(context, json);
                    } else if (cmd == 3) {
                        // 日志上传
                        return new LogUploadProcessor(context, json);
                    } else if (cmd == 4) {
                        // URL推送
                        return new UrlNotificationProcessor(context, json);
                    } else if (cmd == 5) {
                        // 立即同步
                        return new ForceSyncProcessor(context, json);
                    }
                    break;
                default:
                    // Any other type, for example 7, goes through the base notification pipeline
                    // unchanged.
                    return new UnknownNotificationProcessor(context, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.f().E("Handle push message has en error, because " + e.getMessage());
        }
        return new DoNothingProcessor();
    }
}
