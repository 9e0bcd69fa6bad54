/*
 * Contract for a queued push message whose processing runs in handle.
 */
package com.tencent.qqcalendar.notification.push;

public interface IPushMessage {
    
    /**
     * 处理消息
     */
    void handle();
}
