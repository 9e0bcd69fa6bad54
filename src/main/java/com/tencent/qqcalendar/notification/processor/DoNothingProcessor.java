/*
 * No-op processor the factory returns when a message cannot be matched or parsed.
 */
package com.tencent.qqcalendar.notification.processor;

/**
 * <p/>
 * 什么都不做的处理器.
 *
 */

public class DoNothingProcessor implements INotificationProcessor {
    public void process() {
        return;
    }
}
