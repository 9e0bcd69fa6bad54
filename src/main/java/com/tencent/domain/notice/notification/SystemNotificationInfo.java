/*
 * Carries the data for one system notification. Icon, title and text are set at construction, and
 * title and icon stay fixed; text, notify id and an optional RemoteViews can be changed
 * afterwards.
 */
package com.tencent.domain.notice.notification;

import android.widget.RemoteViews;

/**
 * What a system notification shows: icon, title, text, an optional custom view, and its id (0 lets
 * NotificationMode pick one).
 */
public class SystemNotificationInfo {
    private int iconResId;
    private String title;
    private String text;
    /**
     * Stays 0 until setNotifyId is called, because the constructor leaves it at the int default.
     */
    private int notifyId;
    private RemoteViews contentView;

    public SystemNotificationInfo(int iconResId, String title, String text) {
        this.iconResId = iconResId;
        this.title = title;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public RemoteViews getContentView() {
        return contentView;
    }

    public void setContentView(RemoteViews contentView) {
        this.contentView = contentView;
    }
}
