package com.tencent.qqcalendar.notification.processor;

/**
 * <p/>
 * 针对notification整体上做
 * <p/>
 * 1. 解析json
 * <p/>
 * 2. 对推送进行的一些额外处理
 * <p/>
 * 3. 弹出dialog、界面提示
 *
 */

public interface INotificationProcessor {
    /**
     * Handles one push. The payload is supplied when the processor is constructed.
     */
    public void process();
}
