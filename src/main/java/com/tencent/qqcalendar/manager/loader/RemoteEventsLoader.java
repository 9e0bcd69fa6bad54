/*
 * Hands loading to an injected EventsLoadStrategy and relays its two callbacks to the caller's
 * listener through a wrapper that drops them when that listener is null.
 */
package com.tencent.qqcalendar.manager.loader;

import com.tencent.qqcalendar.manager.subscription.TypedEvents;

public class RemoteEventsLoader {
	private EventsLoadStrategy strategy;
	public RemoteEventsLoader(EventsLoadStrategy strategy) {
		this.strategy = strategy;
	}
    /**
     * The strategy always receives this non-null wrapper, so a null caller listener is filtered
     * here rather than in the strategy.
     */
    public void load(final RemoteEventsLoaderListener loaderListener) {
		strategy.loadData(new RemoteEventsLoaderListener() {
			
			@Override
			public void onResponse(TypedEvents events) {
				if (loaderListener != null) {
					loaderListener.onResponse(events);
				}
			}
			
			@Override
			public void onError(String msg) {
				if (loaderListener != null) {
					loaderListener.onError(msg);
				}
			}
		});		
    }
}
