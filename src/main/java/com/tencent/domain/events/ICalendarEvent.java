/*
 * Contract for a calendar event: open its detail view, and build the intent used to show its
 * notice from an incoming intent.
 */
package com.tencent.domain.events;

import android.content.Context;
import android.content.Intent;

public interface ICalendarEvent {
    public void viewDetail(Context context);
    public Intent getShowNoticeIntent(Context context, Intent intent);
}
