/*
 * Stores the whole event list in the shared soft-reference pool under one fixed key. get returns
 * null alike when the list was never stored, was removed by refresh, was evicted by the pool or
 * was cleared by the collector.
 */
package com.tencent.qqcalendar.manager.cache;

import com.tencent.qqcalendar.pojos.Event;

import java.util.List;

public class EventsCache {

	private static EventsCache instance = null;

	private CachePool cachePool = null;

	private final String EVENT_KEY = "AllEvents";

	private EventsCache() {
		cachePool = CachePool.instance();
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new EventsCache();
		}
	}

	public static EventsCache instance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	public List<Event> get() {
		List<Event> events = null;
		if (cachePool.containsKey(EVENT_KEY)) {
			events = (List<Event>) cachePool.get(EVENT_KEY);
			if (events == null) {
				 return null;
			}
			return events;
		} else {
			return null;
		}
	}

	public void put(List<Event> events) {
		cachePool.put(EVENT_KEY, events);
	}

	public void refresh() {
		cachePool.remove(EVENT_KEY);
	}
}
