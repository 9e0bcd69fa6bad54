/*
 * Runs the base pipeline for game pushes, with three changes: the fixed notify ID 1, a
 * game-specific notice manager factory, and a tap target that opens the event list of the game
 * named by "appid". Because the ID is fixed, each game notification replaces the previous one.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;

import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.qqcalendar.manager.notice.GamePushMessageNoticeManagerFactory;
import com.tencent.qqcalendar.manager.notice.PushMessageNoticeManagerFactory;
import com.tencent.qqcalendar.view.GameEventListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GameNotificationProcessor extends BaseNotificationProcessor {
    public static final int GAME_NOTIFY_ID = 1;

    public GameNotificationProcessor(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    protected SystemNotificationInfo getSystemNotificationInfo(JSONObject json) throws JSONException {
        // The base method supplies the icon, title and alert; only the ID is changed.
        SystemNotificationInfo systemNotificationInfo = super.getSystemNotificationInfo(json);
        systemNotificationInfo.setNotifyId(GAME_NOTIFY_ID);

        return systemNotificationInfo;
    }

    @Override
    protected Intent getToIntent() {
        // The base MainActivity intent is kept as the fallback.
        Intent intent = super.getToIntent();
        try {
            // getInt throws when "appid" is absent or not numeric; the empty catch then returns
            // the MainActivity intent.
            int gameId = json.getInt("appid");
            intent = new Intent(context, GameEventListActivity.class);
            intent.putExtra("id", gameId);
            // Passes the same ID used for the notification on to the opened screen.
            intent.putExtra("notifyID", GAME_NOTIFY_ID);
        } catch (Exception e) {
        }

        return intent;
    }

    @Override
    protected PushMessageNoticeManagerFactory getNoticeManagerFactory() {
        return new GamePushMessageNoticeManagerFactory();
    }
}
