/*
 * Posts a status-bar notification built from a SystemNotificationInfo, and tapping it opens
 * toIntent. stopNotice does nothing, so the notification stays until it is tapped or cleared.
 */
package com.tencent.domain.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.tencent.domain.notice.notification.SystemNotificationInfo;

public class NotificationMode extends BaseNoticeMode {

    private SystemNotificationInfo notificationInfo;
    private Intent toIntent;

    public NotificationMode(SystemNotificationInfo notificationInfo, Intent toIntent) {
        this.notificationInfo = notificationInfo;
        this.toIntent = toIntent;
    }

    @Override
    public void notice(Context context) {
        Notification notification = new Notification(notificationInfo.getIconResId(),
                notificationInfo.getTitle(),
                System.currentTimeMillis());

        // The same id is used as the PendingIntent request code, so two notices with the same id
        // share one PendingIntent. FLAG_UPDATE_CURRENT makes the newer intent's extras replace the
        // older ones.
        int notifyId = getNotifyId();

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notifyId, toIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(notificationInfo.getTitle())
                .setContentText(notificationInfo.getText()).setContentIntent(pendingIntent).build();

        // Plain assignment replaces any flags the builder set with auto-cancel alone, so tapping
        // the notification removes it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews remoteViews = notificationInfo.getContentView();
        // A custom view, when given, replaces the layout filled in by the builder.
        if(remoteViews != null){
            // A custom view, when given, replaces the layout filled in by the builder.
            notification.contentView = remoteViews;
        }
        NotificationManager noticeManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noticeManager.notify(notifyId, notification);
    }

    @Override
    public void stopNotice(Context context) {

    }


    /**
     * A positive id from the info is used as is; zero or less is replaced by the current time
     * modulo Integer.MAX_VALUE. For example, 2,147,483,650 ms gives 3. This keeps the result
     * within the int range, so notices without an id rarely replace each other.
     */
    protected int getNotifyId() {
        int notifyID = notificationInfo.getNotifyId();
        if (notifyID <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            notifyID = (int) (currentTimeMillis % Integer.MAX_VALUE);
        }
        return notifyID;
    }
}
