/*
 * Maps a numeric event type to an ICalendarEvent: 901 gives a new SubEvent, and any other type
 * gives null, so callers must check the result.
 */
package com.tencent.domain.events;

import com.tencent.qqcalendar.pojos.SubEvent;

public class CalendarEventFactory {
    public static ICalendarEvent getCalendarEvent(int calendarEventType){
        ICalendarEvent calendarEvent = null;
        switch (calendarEventType) {
            case 901:
                calendarEvent = new SubEvent();
                break;
            default:
                
                break;
        }
        return calendarEvent;
    }
}
