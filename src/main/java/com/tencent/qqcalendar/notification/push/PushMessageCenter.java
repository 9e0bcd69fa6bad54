/*
 * Runs push messages one at a time, in the order they arrive, through a single lazily created
 * shared instance. The constructor starts a worker on a single-thread executor that polls a fair
 * queue of 128 with a one-second timeout and calls handle on each message. If handle or the poll
 * throws, the loop ends and the worker resubmits itself so that processing resumes.
 */
package com.tencent.qqcalendar.notification.push;

import com.tencent.qqcalendar.util.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 消息推送中心。推送消息需要交给这个单例对象进行处理，消息将按接收到的顺序依次执行handle函数。<br/>
 * 目前都是单线程处理
 *
 */
public class PushMessageCenter {
    private static PushMessageCenter instance = null;
    private final ArrayBlockingQueue<IPushMessage> messageQueue = new ArrayBlockingQueue<IPushMessage>(128, true);
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private final Runnable messageHandlerRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                while (true) {
                    LogUtil.d("Handle push message wait for polll message.");
                    IPushMessage message = messageQueue.poll(1, TimeUnit.SECONDS);
                    if (message != null) {
                        message.handle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                executorService.execute(messageHandlerRunnable);
            }
            
        }
    };
    
    private PushMessageCenter() {
        executorService.execute(messageHandlerRunnable);
    }
    
    public static synchronized PushMessageCenter getInstance() {
        if (instance == null) {
            instance = new PushMessageCenter();
        }
        return instance;
    }
    
    public void handleMessage(IPushMessage pushMessage) {
        // offer never blocks: when 128 messages are already waiting it returns false and this
        // message is dropped silently.
        messageQueue.offer(pushMessage);
    }

}
