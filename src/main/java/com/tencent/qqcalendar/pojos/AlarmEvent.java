/*
 * Alarm-clock event built on the shared Event fields. Its reminds list encodes the ring and the
 * snooze: setSleepTime writes a zero-offset remind, plus a second remind whose offset in seconds
 * is the snooze length. getSleepTime and getNextAlarmRemindTime read that offset back.
 * getNextAlarmOccureTime walks the weekday repeat flags from a reference time and applies
 * beginTime's clock to the first matching day, or treats the alarm as one-shot when no flag is
 * set. getNextAlarmOccureTimeString formats that result for display relative to now.
 * autoCancelAlarm marks a non-repeating alarm with status 1 and persists it.
 */
package com.tencent.qqcalendar.pojos;

import android.content.res.Resources;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟事件
 *
 */
public class AlarmEvent extends Event {
    /**
     * 获取下一次闹钟提醒的时间
     * @param checkpoint 检测点时间
     * @return
     */
    public Calendar getNextAlarmRemindTime(Calendar checkpoint){
        // Uses only the last remind. After setSleepTime(5) the list holds offsets 0 and 300
        // seconds, so the result is 300000 ms after checkpoint. An empty list gives null.
        List<Remind> reminds = getReminds();
        Calendar remindTime = null;
        if(reminds.size() > 0){
            final Remind r = reminds.get(reminds.size() - 1);
            final long remindTimeBefore = Math.abs(r.getTimeBefore() * 1000);
            remindTime = DateUtil.getTimeMillisAfter(checkpoint,remindTimeBefore);
        }
        return remindTime;
    }
    
    /**
     * 获取闹钟时间的提醒语
     * @return 提醒文字，形如：下周三 08：00
     */
    public String getNextAlarmOccureTimeString(){
        Calendar now = Calendar.getInstance();
        Calendar alarmOccureTime = this.getNextAlarmOccureTime(now);
        if(alarmOccureTime == null){
            return null;
        }
        Resources resources = AppContext.getAppResources();
        // This is the day-of-month difference, or 1 when the alarm falls tomorrow. 0 shows only
        // the time, 1 adds "tomorrow", and any other value adds a weekday name.
        int offsetDays = alarmOccureTime.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
        // Day-of-month subtraction goes wrong across a month end: from Jan 31 to Feb 1 it gives
        // -30. Comparing year and day-of-year with a cloned "now + 1 day" still detects tomorrow.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (alarmOccureTime.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && alarmOccureTime.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            offsetDays = 1;
        }
        String result = "";
        if(offsetDays != 0){
            if(offsetDays == 1){
                result += resources.getString(R.string.tomorrow);
            }else {
                // The "next week" prefix is added when the alarm weekday is not later in the week
                // than today, except for Sunday. Example: today Friday (6) and alarm Tuesday (3)
                // gives next week plus Tuesday.
                if (alarmOccureTime.get(Calendar.DAY_OF_WEEK) <= now.get(Calendar.DAY_OF_WEEK)
                        && alarmOccureTime.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    result += resources.getString(R.string.next_week);
                }
                // The weekday_name array is indexed from 0 for Sunday, matching DAY_OF_WEEK - 1.
                result += resources.getStringArray(R.array.weekday_name)[alarmOccureTime
                        .get(Calendar.DAY_OF_WEEK) - 1];
            }
        }
        // The HH:mm time is always appended, so an alarm later today shows only the time.
        result += DateUtil.formatDate(alarmOccureTime, "HH:mm");
        return result;
    }
    
    
    /**
     * 根据比较时间，获取事件下次发生时间
     * @param fromTime 比较时间
     * @return 下次发生时间，如果已经结束，则为空
     */
    public Calendar getNextAlarmOccureTime(Calendar fromTime) {
        boolean[] repeatDays = getWeekdayrepeat();
        // 比较时间是星期几（0 表示星期日）
        int fromDay = fromTime.get(Calendar.DAY_OF_WEEK) - 1;
        int offset = fromDay;
        boolean isEstablishedAlarm = true;
        // Trace: fromTime is Wednesday 09:00 (fromDay 3), beginTime is 08:00 and only Monday
        // (index 1) is set. The compare is <= 0, so the scan covers days 4 to 10. Day 8 matches,
        // and nextDay = (7 + 8 - 3) % 7 = 5, which is the next Monday at 08:00.
        if (DateUtil.compareAlarm(beginTime, fromTime) <= 0) {
            // 如果开始时间不大于起始点时间,则今天的闹钟已过,从下一天开始查找。
            offset++;
            isEstablishedAlarm = false;
        }
        for (int day = offset; day < offset + repeatDays.length; day++) {
            if (repeatDays[day % repeatDays.length]) {
                // 找到下个闹钟时间
                Calendar nextTime = (Calendar) fromTime.clone();
                // nextDay is how many days ahead of fromTime the matching weekday falls, in the
                // range 0 to length - 1.
                int nextDay = (repeatDays.length + day - fromDay) % repeatDays.length;
                if (!isEstablishedAlarm && nextDay == 0) {
                    // 今天的闹钟时间已过,顺延到下周同一天
                    nextDay = repeatDays.length;
                }
                // 时分秒取开始时间的时分秒
                nextTime.add(Calendar.DAY_OF_MONTH, nextDay);
                // Only hour, minute and second come from beginTime; the date and milliseconds stay
                // those of fromTime.
                nextTime.set(Calendar.HOUR_OF_DAY, beginTime.get(Calendar.HOUR_OF_DAY));
                nextTime.set(Calendar.MINUTE, beginTime.get(Calendar.MINUTE));
                nextTime.set(Calendar.SECOND, beginTime.get(Calendar.SECOND));
                return nextTime;
            }
        }
        // 对于单次闹钟的处理
        if(beginTime.after(fromTime)){
            return (Calendar) beginTime.clone();
        }else{
            return null;
        }
    }
    
    /**
     * 初始化闹钟
     */
    public void initAlarm(){
        alarmRingTone.setPath(AlarmRingTone.getDefaultPath(2));
    }
    
    /**
     * 是否设置了小睡功能
     */
    public boolean haveAlarmSnap(){
        return getSleepTime() != 0;
    }
    
    /**
     * Reads the snooze back in whole minutes, taken from the last remind with a non-zero offset.
     * Example: 300 seconds gives 5, and 90 seconds gives 1 by integer division. A null or all-zero
     * list gives 0.
     */
    public int getSleepTime(){
        int mSleepTime = 0;
        List<Remind> reminds = getReminds();
        if(reminds != null){
            Remind r ;
            for(int i = 0; i < reminds.size(); i ++){
                r = reminds.get(i);
                if(r.getTimeBefore() != 0){
                    mSleepTime = (int) Math.abs(r.getTimeBefore())/ 60;
                }
            }
        }
        return mSleepTime;
    }
    
    /**
     * 设置小睡时间，单位分钟
     * @param minutes
     */
    public void setSleepTime(int minutes){
        List<Remind> reminds = getReminds();
        if(reminds == null){
            reminds = new ArrayList<Remind>();
            setReminds(reminds);
        }
        // All existing reminds are discarded, so after this call the list holds exactly one or two
        // alarm reminds.
        reminds.clear();
        Remind r;
        //闹钟到点时的提醒，时间距离为 0
        r = new Remind();
        r.setChannel("18");
        r.setTimeBefore(0);
        reminds.add(r);
        if(minutes != 0){
        // 设置小睡功能
            r = new Remind();
            r.setChannel("18");
            // The offset is stored in seconds, which getSleepTime divides by 60 and
            // getNextAlarmRemindTime multiplies by 1000.
            r.setTimeBefore(minutes * 60);
            reminds.add(r);
        }
    }
    
    /**
     * 如果是非重复闹钟则自动关闭
     */
    public void autoCancelAlarm(){
        // Status and sync status are set before update so that the persisted record carries both
        // values.
        if(getRepeat() == 0){
            this.setStatus(1);
            final EventManager em = EventManager.getInstance();
           setSyncStatus(0);
            em.update(this);
        }
    }

}
