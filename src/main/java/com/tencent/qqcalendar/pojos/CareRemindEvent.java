/*
 * A remind event whose constructor sets its type code to 16.
 */
package com.tencent.qqcalendar.pojos;

public class CareRemindEvent extends RemindEvent {

    public CareRemindEvent() {
        super();
        setType(16);
    }

}
