/*
 * Builds the row maps that CalendarListAdapter displays, in a fixed order: the next alarm, the
 * friends-remind count, expired events as "exp" rows, upcoming events as "24h" rows, and a
 * trailing "more" row when CalendarListUpdator reports more remain. Ids, types, times and flags
 * are stored as decimal strings because the adapter casts each to String before parsing it. Event
 * rows take their title, clock text and day text from get24HourTitle, which compares each event's
 * begin time with one "now" captured per build.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarListAdapterDataMaker {

    private MainActivityManager mainManager;

    private CalendarListUpdator calendarListUpdator;

    public CalendarListAdapterDataMaker(MainActivityManager mainManager,
            CalendarListUpdator calendarListUpdator) {
        this.mainManager = mainManager;
        this.calendarListUpdator = calendarListUpdator;
    }

    public ArrayList<HashMap<String, ?>> getNormalCalendarList() {
        // Captured once so every row in this build is compared with the same instant.
        Calendar now = Calendar.getInstance();
        ArrayList<HashMap<String, ?>> mCalendarListData = new ArrayList<HashMap<String, ?>>();
        AlarmEvent nextAlarm = mainManager.getNextAlarm();
        if (nextAlarm != null) {
            HashMap<String, Object> data = getAlarmListData(nextAlarm);
            mCalendarListData.add(data);
            LogUtil.logDebug("Next alarm is " + nextAlarm.getNextAlarmOccureTimeString());
        }

        int messageCount = AppContext.getApp().getFriendsRemindCount();
        // A zero count leaves out the message row entirely.
        if (0 != messageCount) {
            HashMap<String, Object> data = getMessageListData(messageCount);
            mCalendarListData.add(data);
            LogUtil.logDebug("Friends remind count is " + messageCount);
        }

        List<Event> allProblemEvents = calendarListUpdator.getAllExpireEvents();
        if (allProblemEvents != null && !allProblemEvents.isEmpty()) {
            for (Event tempEvt : allProblemEvents) {
                mCalendarListData.add(getNormalListData(tempEvt,
                        "exp", now));
            }
            LogUtil.logDebug("The expired events size is " + allProblemEvents.size());
        }

        List<Event> allLatestEvents = calendarListUpdator.getAllLatestEvents();
        if (allLatestEvents != null && !allLatestEvents.isEmpty()) {
            for (Event tempEvt : allLatestEvents) {
                mCalendarListData.add(getNormalListData(tempEvt,
                        "24h", now));
            }
            LogUtil.logDebug("The latest events size is " + allLatestEvents.size());
        }

        // The "more" row is added last; the adapter's last-day lookup relies on the row just
        // before it.
        if (calendarListUpdator.hasMoreLatestEvents()) {
            mCalendarListData.add(getMoreListData());
            LogUtil.logDebug("The normal calendar list not loaded completely, has more data remain.");
        }

        LogUtil.getInstance().debugToDb(
                "All normal calendar list inited, size=" + mCalendarListData.size()
                        + ", and has more data="
                        + String.valueOf(calendarListUpdator.hasMoreLatestEvents()));
        return mCalendarListData;
    }

    public HashMap<String, Object> getMessageListData(int messageCount) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(CalendarListAdapter.KEY_VIEW_TYPE, "message");
        data.put(CalendarListAdapter.KEY_TITLE, String.valueOf(messageCount));
        return data;
    }

    public HashMap<String, Object> getMoreListData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(CalendarListAdapter.KEY_VIEW_TYPE, "more");
        return data;
    }

    /**
     * The title is the alarm's next occurrence time string, and the id is stored as a string for
     * the adapter to parse when the row is clicked.
     */
    public HashMap<String, Object> getAlarmListData(AlarmEvent nextAlarm) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(CalendarListAdapter.KEY_VIEW_TYPE, "alarm");
        data.put(CalendarListAdapter.KEY_TITLE, nextAlarm.getNextAlarmOccureTimeString());
        data.put(CalendarListAdapter.KEY_EVENT_ID, String.valueOf(nextAlarm.getId()));
        data.put(CalendarListAdapter.KEY_OBJECT, nextAlarm);
        return data;
    }

    /**
     * type is "exp" or "24h" and becomes the row's view type; KEY_OBJECT keeps the Event itself
     * for the adapter's click handling.
     */
    public HashMap<String, Object> getNormalListData(Event tempEvt, String type, Calendar now) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(CalendarListAdapter.KEY_VIEW_TYPE, type);
        data.put(CalendarListAdapter.KEY_EVENT_TYPE, String.valueOf(tempEvt.getType()));
        EventTitle title = get24HourTitle(tempEvt, now);
        data.put(CalendarListAdapter.KEY_DAY, title.daytxt);
        data.put(CalendarListAdapter.KEY_TIME, title.timetxt);
        data.put(CalendarListAdapter.KEY_TITLE, title.title);
        data.put(CalendarListAdapter.KEY_EVENT_ID, String.valueOf(tempEvt.getId()));
        // Stored as a millisecond string so the adapter's Long.parseLong and getEventOccurTime can
        // read it back.
        data.put(CalendarListAdapter.KEY_OCCURE_TIME, String.valueOf(tempEvt.getOccureBeginTime()
                .getTimeInMillis()));
        data.put(CalendarListAdapter.KEY_OBJECT, tempEvt);
        data.put(CalendarListAdapter.KEY_CTRL_FLAG, String.valueOf(tempEvt.getCtrlFlag()));
        return data;
    }

    private class EventTitle {
        String title;

        String daytxt;

        String timetxt;
    }

    private EventTitle get24HourTitle(Event evt, Calendar now) {
        EventTitle eventTitle = new EventTitle();
        Calendar occurTime = evt.getOccureBeginTime();
        eventTitle.timetxt = DateUtil.formatDate(occurTime, "HH:mm");
        // daytxt stays null for an event on the same day as now, and the adapter then hides its
        // day view.
        if (!DateUtil.isSameDay(occurTime, now)) {
            eventTitle.daytxt = DateUtil.getFriendlyDate(occurTime);
        }
        // For type 3 or all-day events, a fixed label replaces the HH:mm text set above.
        if (evt.getType() == 3 || evt.isAllDayEvent()) {
            eventTitle.timetxt = "\u5168\u5929";
        }
        if (evt.getType() == 13) {
            RemindEvent remindEvent = (RemindEvent) evt;
            String sHuin = remindEvent.getHuin();
            // When Huin equals the event's Uin, the title depends on the member count: more than
            // one member uses the multi-friend format with the first member's name, exactly one
            // uses the single-friend format, and none shows the bare title.
            if (sHuin != null && sHuin.equals(remindEvent.getUin())) {
                if (remindEvent.getActivityMembers().size() > 1) {
                    eventTitle.title = String.format(mainManager.getRemindMultiFriendsFormat(),
                            ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(),
                            remindEvent.getTitle());
                } else if (remindEvent.getActivityMembers().size() == 1) {
                    eventTitle.title = String.format(mainManager.getRemindSingleFriendFormat(),
                            ((ActivityMember) remindEvent.getActivityMembers().get(0)).getName(),
                            remindEvent.getTitle());
                } else {
                    eventTitle.title = remindEvent.getTitle();
                }
            } else if (sHuin != null && !sHuin.equals(remindEvent.getUin())) {
                // 有户主，但不是自己添加的，显示户主昵称
                eventTitle.title = String.format(mainManager.getFriendRemindFormat(),
                        remindEvent.getHostNick(), remindEvent.getTitle());
            } else {
                // 没有户主，直接显示标题
                eventTitle.title = remindEvent.getTitle();
            }
        } else {
            eventTitle.title = evt.getTitleStr();
        }
        // Removes every newline, then trims outer whitespace; for example, "  a\nb " becomes "ab".
        eventTitle.title = eventTitle.title.replace("\n", "");
        eventTitle.title = eventTitle.title.trim();
        return eventTitle;
    }
}
