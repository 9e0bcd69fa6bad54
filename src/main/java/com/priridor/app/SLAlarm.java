/*
 * Schedules wake-up broadcast alarms through AlarmManager and records each PendingIntent it
 * creates in a static list, so clearAllAlarm can later cancel them all at once. Both scheduling
 * paths build an intent with the same action and store the current verify code from AlertReceiver
 * in it. The plain path always uses request code 0. The repeat path also marks the intent as a
 * repeat alarm, stores the event id, and uses that id as its request code.
 */
package com.priridor.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.receiver.AlertReceiver;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SLAlarm {
    /**
     * Set on every alarm intent; intents with the same action, request code and no data resolve to
     * the same PendingIntent.
     */
    public static final String ALARM_ACTION_NAME = "com.tencent.qqcalendar.ACTION_ALARM_ALERT";
    public static final String EXTRA_REPEAT_ALARM = "repeat_alarm";
    public static final String EXTRA_REPEAT_ALARM_EVENT_ID = "repeat_alarm_event_id";
    public static final String EXTRA_REPEAT_VERIFY_ID = "veryfy_id";
    private AlarmManager alarmManager;
    private Context context;
    /**
     * Shared by all instances and null until the first addPendingIntent call, so each reader
     * checks for null first.
     */
    public static List<PendingIntent> alarmIntentList ;
    /**
     * Cancels every recorded alarm and removes it through the iterator, which avoids a
     * ConcurrentModificationException. A list that is null or empty does nothing.
     */
    public static void clearAllAlarm(Context context) {
		if (alarmIntentList == null)
			return;
		Iterator<PendingIntent> iter = alarmIntentList.iterator();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		while (iter.hasNext()) {
			PendingIntent nextPi = iter.next();
			am.cancel(nextPi);
			iter.remove();
		}
	}
    public SLAlarm(Context context){
        this.context = context;
        
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }
    private PendingIntent pushAlarm(long what, long when){
        // Narrowing cast: only the low 32 bits become the request code.
        int which = (int) what;
        PendingIntent sender;
        Intent intent = new Intent(ALARM_ACTION_NAME);
        // Read at scheduling time, so the broadcast carries the code that was current when the
        // alarm was set.
        long verifyCode = AlertReceiver.getReceiverVerifyCode();
        intent.putExtra(EXTRA_REPEAT_VERIFY_ID, verifyCode);
        LogUtil.d("alarm verifyCode:"+verifyCode);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. Since
        // setAlarm always passes 0, each call refreshes the same PendingIntent, and
        // AlarmManager.set replaces the earlier alarm for it.
        sender = PendingIntent.getBroadcast(this.context, which, intent, PendingIntent.FLAG_UPDATE_CURRENT);        
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, when, sender);
        addPendingIntent(sender);
        return sender;
    }

    public int setAlarm(long when){
        
        // The return value is always 0, whatever happens.
        pushAlarm(0, when);
        
        return 0;
        
    }
    public static void addPendingIntent(PendingIntent alarmIntent) {
		if (alarmIntentList==null)
			alarmIntentList = new ArrayList<PendingIntent>();
		alarmIntentList.add(alarmIntent);
	}
    /**
     * PendingIntent equality compares the underlying operation, so a fresh handle for the same
     * alarm also matches.
     */
    public static void removePendingIntent(PendingIntent alarmIntent) {
        if (alarmIntentList!=null)
        alarmIntentList.remove(alarmIntent);
    }
    public int setRepaatAlarm(long when, int eventID){
        pushRepatAlarm(eventID, when);
        
        return 0;
        
    }
    private PendingIntent pushRepatAlarm(int which, long when) {
        PendingIntent sender = null;
        Intent intent = new Intent(ALARM_ACTION_NAME);
        intent.putExtra(EXTRA_REPEAT_ALARM, true);
        intent.putExtra(EXTRA_REPEAT_ALARM_EVENT_ID, which);
        long verifyCode = AlertReceiver.getReceiverVerifyCode();
        intent.putExtra(EXTRA_REPEAT_VERIFY_ID, verifyCode);
        // The event id is the request code, which keeps alarms for different events apart.
        // FLAG_ONE_SHOT allows the PendingIntent to be sent only once.
        sender = PendingIntent.getBroadcast(this.context, which, intent, PendingIntent.FLAG_ONE_SHOT);        
        addPendingIntent(sender);
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, when, sender);
        return sender;
    }
    

}
