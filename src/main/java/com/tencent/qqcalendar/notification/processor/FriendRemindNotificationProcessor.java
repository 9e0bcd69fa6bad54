/*
 * Posts a friend-circle reminder whose text depends on an unread count fetched from the server.
 * process() adds the message to a queue and, only when the queue was empty, requests feed
 * statistics. The listener stores the count in the app, shows the notification when the count is
 * positive, and then empties the queue. A message queued on this instance while a request is
 * pending is only added, and showReminds reads the most recent one. All reminders use the fixed ID
 * 10080, so a new one replaces the previous one.
 */
package com.tencent.qqcalendar.notification.processor;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tencent.domain.notice.NoticeManager;
import com.tencent.domain.notice.notification.SystemNotificationInfo;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.FriendsRemindListActivity;

import java.util.Calendar;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 圈子提醒通知处理器
 *
 */

public class FriendRemindNotificationProcessor extends BaseNotificationProcessor {
    /**
     * 圈子提醒通知ID
     */
    private static final int FRIEND_REMIND_NOTIFY_ID = 10080;
    /**
     * Layout reused for every reminder this instance shows.
     */
    private final RemoteViews views;
    // 请求提醒数据的列表
    private Vector<JSONObject> mListRequestReminds = null;

    public FriendRemindNotificationProcessor(Context context, JSONObject json) {
        super(context, json);

        mListRequestReminds = new Vector<JSONObject>();
        views = new RemoteViews(context.getPackageName(), R.layout.notification_reminds);
    }

    @Override
    public void process() {
        try {
            processFriendRemindNotification(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理圈子提醒通知
     *
     * @param json 通知Json数据
     * @throws JSONException
     */
    private void processFriendRemindNotification(
            final JSONObject json) throws JSONException {
        LogUtil.f().D("processFriendRemindNotification:" + json.toString());
        // A non-empty queue means a statistics request is already pending, so the message is only
        // queued and its reply will cover it.
        if (mListRequestReminds.size() > 0)
            mListRequestReminds.add(json);
        else {
            mListRequestReminds.add(json);
            // The callback runs later; both onResp and onFail clear the queue, so the next message
            // starts a new request.
            FeedsStatisticsGetter.getInstance().getFeedsStatistics(new FeedsStatisticsGetter.FeedsStatisticsListener() {

                @Override
                public void onResp(
                        FeedsStatisticsGetter.FeedsStatistics fsGetResult) {
                    // The count is stored even when it is zero, so the app's reminder badge state
                    // matches the server.
                    AppContext.getApp().setFriendsRemindCount(fsGetResult.msgBoxAndMeCount);

                    if (fsGetResult.msgBoxAndMeCount > 0)
                        showReminds(fsGetResult.msgBoxAndMeCount);

                    // The queue is cleared only after showReminds, because showReminds reads its
                    // last element.
                    mListRequestReminds.clear();
                }

                @Override
                public void onFail() {
                    // On failure the stored count is reset to 0 and nothing is shown.
                    AppContext.getApp().setFriendsRemindCount(0);
                    mListRequestReminds.clear();
                }
            });
        }
    }

    private void showReminds(int friendRemindCount) {
        if (!(mListRequestReminds.size() >= 0) || !(friendRemindCount >= 0))
            return;

        // The latest queued message supplies the icon, the title and the sound.
        JSONObject json = mListRequestReminds
                .get(mListRequestReminds.size() - 1);

        String alert = null;
        try {
            // With a count of 1 the message's own alert is shown; with a count of 3 the
            // friend_remind_notification string is formatted with 3.
            if (friendRemindCount == 1) {
                alert = json.getString("alert_android");
            } else {
                alert = String.format(
                        context.getString(R.string.friend_remind_notification),
                        friendRemindCount);
            }

            views.setTextViewText(R.update_id.tvRemindTitle, alert);
            views.setTextViewText(R.update_id.tvRemindTime,
                    DateUtil.formatDate(Calendar.getInstance(), "HH:mm"));

            SystemNotificationInfo systemNotificationInfo = getSystemNotificationInfo(json);
            systemNotificationInfo.setContentView(views);
            systemNotificationInfo.setText(alert);
            // A fixed ID, unlike the care and URL processors, so repeated reminders update one
            // entry.
            systemNotificationInfo.setNotifyId(FRIEND_REMIND_NOTIFY_ID);

            NoticeManager noticeManager = getNoticeManagerFactory()
                    .create(context, getSoundString(json), systemNotificationInfo, getToIntent());
            noticeManager.notice();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping opens the friends remind list.
     */
    @Override
    protected Intent getToIntent() {
        return new Intent(context, FriendsRemindListActivity.class);
    }

}
