/*
 * Callback pair through which event loading reports parsed events or an error message.
 */
package com.tencent.qqcalendar.manager.loader;

import com.tencent.qqcalendar.manager.subscription.TypedEvents;

public interface RemoteEventsLoaderListener {
	public void onResponse(TypedEvents events);
	public void onError(String msg);
}
