/*
 * Keeps one shared instance that schedules repeating wakeup alarms through the system
 * AlarmManager. The system service is looked up from the push service context on each
 * getAlarmManager call until that lookup succeeds. Until then, setRepeating does nothing.
 */
package com.tencent.android.tpush.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class TPushAlarmManager {
    private static TPushAlarmManager alarmManager = new TPushAlarmManager();
    private static AlarmManager alarm = null;
    private static PendingIntent operation = null;

    private TPushAlarmManager() {
    }

    public static TPushAlarmManager getAlarmManager() {
        if (alarm == null)
            initAlarm();
        return alarmManager;
    }

    public void setRepeating(long triggerAtTime, long interval, PendingIntent operation) {
        if (alarm != null)
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval, operation);
    }

    /**
     * Synchronized, with the null check repeated inside, so concurrent first calls fetch the
     * system service only once.
     */
    private synchronized static void initAlarm() {
        if (alarm == null && PushServiceManager.getContext() != null) {
            alarm = (AlarmManager) PushServiceManager.getContext().getSystemService(Context.ALARM_SERVICE);
        }
    }
}
