/*
 * Keeps one system alarm set for the earliest upcoming reminder among all events, and shows the
 * alarm screen for reminders that come due. update asks getNextRemindTime for the soonest remind
 * time across EventManager's events, then setNotify arms SLAlarm only if that time is in the
 * future and earlier than the one already armed. process, given a time, shows each event whose
 * remind time falls in the minute up to it, then calls update to arm the next one. nextRemindTime
 * is the shared state, and clearPreRemindTime resets it so the next update arms unconditionally.
 */
package com.tencent.qqcalendar.manager;

import android.content.Intent;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.FlagUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.ShowAlarmActivity;
import com.priridor.app.SLAlarm;

import java.util.Calendar;
import java.util.List;

/**
 * 闹铃管理
 *
 */
public class Reminder {

    /**
     * Application context, used to create SLAlarm and to start ShowAlarmActivity.
     */
    private BaseApp context = null;

	public Reminder(BaseApp context) {
		this.context = context;
	}

    /**
     * 启动是计算下一次启动时间
     */
    public void start() {
        update();
    }

    /**
     * 完全同步提醒计划，根据EventManager中的数据情况
     * 更新闹铃时间
     */
    public void update() {
        // Serializes update calls so computing the next time and setting nextRemindTime do not
        // interleave.
        synchronized (this) {
            Calendar nextCal = getNextRemindTime();
            if (nextCal == null)
                return;
            LogUtil.getInstance().infoToDb("get next remind time: " + nextCal.getTime().toLocaleString());
            setNotify(nextCal);
        }
    }

    /**
     * 处理不同的事件类型指定时间提醒
     *
     * @param cal 当前指向的时间
     */
    public void process(Calendar cal) {
        LogUtil.logDebug("process:" + DateUtil.formatDate(cal));

        EventManager em = EventManager.getInstance();
        List<Event> events = em.getAllEvents();

        // Window is [cal - 1 minute, cal], both ends inclusive; for cal at 08:00 a reminder at
        // 07:59:00 or 08:00:00 is shown. Events are not filtered here as in getNextRemindTime;
        // showRemind's needShowRemind check decides.
        Calendar prev = (Calendar)cal.clone();
        prev.add(Calendar.MINUTE, - 1);
        for (Event e : events) {
            Event.ClockRemind remindTime = e.getFirstRemindFrom(prev);
            if (remindTime == null)
                continue;
            if (remindTime.remindTime <= cal.getTimeInMillis() &&
                    remindTime.remindTime >= prev.getTimeInMillis()) {
            	LogUtil.getInstance().infoToDb("Alarm occur, eventid=" + e.getId() + " " + System.currentTimeMillis() + " " + remindTime.remindTime);
                showRemind(e, remindTime);
            }
        }
        // Re-arms the alarm for the next reminder after the ones just shown.
        update();
    }

    /**
     * 查询最近的提醒时间
     */
    public Calendar getNextRemindTime()
    {
        EventManager em = EventManager.getInstance();
        List<Event> events = em.getAllEvents();

        // 去掉不需要提醒的事件
        ArrayUtils.remove(events, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event src) {
				return src.getType() == 16 ||
				FlagUtil.IsNoRemind(src.getCtrlFlag()) ||
				src.getStatus() == -1;
			}
        });

        Calendar from = Calendar.getInstance();
        long recent = 0;
        Calendar recentTime = null;

        for (Event e : events) {
            Event.ClockRemind remindTime = e.getFirstRemindFrom(from);
            if (remindTime == null)
                continue;
            // recent == 0 means no candidate yet; afterwards only a strictly earlier remind time
            // replaces the current one.
            if (recent == 0 || recent > remindTime.remindTime) {
                recent = remindTime.remindTime;
                long offset = (remindTime.occureTime - remindTime.remindTime) / 1000l;
                recentTime = Calendar.getInstance();
                recentTime.setTimeInMillis(recent);
            }
        }

        return recentTime;
    }

    /**
     * Time last handed to SLAlarm; cleared once it is in the past or by clearPreRemindTime.
     */
    private Calendar nextRemindTime;

    /**
     * 设置提醒时间
     * @param date 提醒时间
     */
    public void setNotify(Calendar date)
    {
        Calendar now = Calendar.getInstance();
        if (date == null || date.before(now)) {
            return;
        }
        // A past alarm is dropped so any later date can replace it.
        if (nextRemindTime != null && nextRemindTime.before(now)) {
            LogUtil.logDebug("currentNext:" + DateUtil.formatDate(nextRemindTime) + "(" + nextRemindTime.getTimeInMillis() + ")");
            nextRemindTime = null;
        }
        // Example: armed for 09:00, a new date of 08:30 re-arms at 08:30, while 09:30 keeps 09:00
        // because process calls update after that alarm is handled.
        if (nextRemindTime != null && !nextRemindTime.after(date)) {
            return;
        }
        nextRemindTime = date;

        // 设定闹铃
        LogUtil.getInstance().infoToDb("Set next remind time in system alarm:" + DateUtil.formatDate(date));
        SLAlarm a = new SLAlarm(context);
        a.setAlarm(nextRemindTime.getTimeInMillis());
    }

    /**
     * 弹出闹钟响铃
     * @param event 事件
     * @param clockRemind 提醒时间
     */
    private void showRemind(Event event, Event.ClockRemind clockRemind) {
        LogUtil.logDebug("showRemind：" + event.getId());
        if(event.needShowRemind()){
            // FLAG_ACTIVITY_NEW_TASK is required because the context is the application, not an
            // activity.
            Intent intent = new Intent(context, ShowAlarmActivity.class);
            intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", event.getId());
            intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_remind_time", clockRemind.remindTime);
            intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", clockRemind.occureTime);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LogUtil.logDebug("start activity :"+event.getId());
            // Acquired before starting the activity so the device stays awake while the alarm
            // screen opens; it is not released here.
            WakeLocker.acquire(context);
            context.startActivity(intent);
        }
    }

    /**
     * 清除上次闹铃时间，强制重闹
     */
    public void clearPreRemindTime() {
        // Without clearing, setNotify would skip any date that is not earlier than the stored one.
        nextRemindTime = null;
        update();
    }
}
