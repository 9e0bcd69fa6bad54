/*
 * Posts status-bar notifications for calendar events and subscriptions. Each notification starts
 * from a base Notification with the logo icon, a ticker from resources, lights and auto-cancel. It
 * is then rebuilt through Notification.Builder.recoverBuilder with the app name as title, the text
 * and a one-shot PendingIntent. Event notifications take fresh ids from a shared counter, so they
 * stack, while subscription notifications all use id 1000, so each one replaces the previous one.
 */
package com.tencent.qqcalendar.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.pojos.Event;

/**
 * <br>类描述:
 * 提醒类
 * 
 */
public class Notify {
    public final static String TAG = Notify.class.getName();

	private static final String ACTIVITY_ACTION = "com.tencent.qqcalender.HOME";// 进入activity
	
	/**
	 * Static and incremented under the class lock by getNextId, so ids are unique across all
	 * Notify instances; the first id is 11.
	 */
	private static int notificationId = 10; // notify唯一标识
	
	private Context context;
	private NotificationManager notificationManager;
	
    public Notify(Context pContext) {
		    	
        context = pContext;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    private void playSound(String path) {
    	AlarmRingTone ring = new AlarmRingTone(path);
    	ring.playAlarmSound(context);
    }
    
    /**
     * 取消notify
     */
    public void clearAll() {
        notificationManager.cancelAll();
    }
    
    /**
     * 创建一个notification
     */
    private Notification buildNotification() {
    	String tickText = AppContext.getAppResources().getString(R.string.notification_title);
    	Notification notification = new Notification(R.drawable.logo_notification, tickText, System.currentTimeMillis());
    	// Only lights are enabled by default, so no default sound or vibration plays.
    	notification.defaults = Notification.DEFAULT_LIGHTS;
    	
    	// Tapping the notification dismisses it.
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
    	RingToneUtil.getInstance();
    	
    	return notification;
    }
    
    /**
     * 获取下一个notify的唯一标识id
     */
    public static synchronized int getNextId() {
    	return ++notificationId;
    }
    
    public void showEventNotification(Event event, long occureTime, String content) {
    	//构造Default的Notify Intent
    	Intent intent = event.getNotificationIntent(context, occureTime);
    	//点击notify跳转
    	int notiid = getNextId();
    	// Using the notification id as the request code gives each notification its own
    	// PendingIntent, so an earlier event's intent is not reused for a later one.
    	PendingIntent pi = PendingIntent.getActivity(context, notiid,
                intent, PendingIntent.FLAG_ONE_SHOT);
    	//发送notify
        Notification noti = buildNotification();
        String title = AppContext.getAppResources().getString(R.string.app_name);
        noti = Notification.Builder.recoverBuilder(context, noti).setContentTitle(title).setContentText(content).setContentIntent(pi).build();
        Log.d(Notify.TAG,notiid + ":" + title);
        notificationManager.notify(notiid, noti); 
    }
    
    /**
     * 显示订阅提醒的通知
     */
    public void showSubscribeNotification(Intent intent) {
    	//点击notify跳转
    	PendingIntent pi = PendingIntent.getActivity(context,
    			getNextId(), intent, PendingIntent.FLAG_ONE_SHOT);
    	//发送notify
        Notification noti = buildNotification();
        String title = AppContext.getAppResources().getString(R.string.app_name);
        // The text comes from the intent's title extra and is null when that extra is absent.
        noti = Notification.Builder.recoverBuilder(context, noti).setContentTitle(title).setContentText(intent.getStringExtra("com.tencent.qqcalendar.util.ExtraVar.title")).setContentIntent(pi).build();
        notificationManager.notify(1000, noti);
    }
    
}
