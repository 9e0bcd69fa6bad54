/*
 * Collects subscription events into two lists, expired and latest, which SubEventParser fills.
 * getExpireTypedEvents applies a read-status check on each call. toSparseArray groups both lists
 * by calendar day so they can be looked up by day key.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.util.SparseArray;

import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypedEvents {
	private List<Event> expireTypedEvents = new ArrayList<Event>();
	private List<Event> latestTypedEvents = new ArrayList<Event>();

	public void fillExpireTypedEvents(List<Event> events) {
		expireTypedEvents.addAll(events);
	}

	public void fillLatestTypedEvents(List<Event> events) {
		latestTypedEvents.addAll(events);
	}

	public List<Event> getExpireTypedEvents() {
		// The predicate is true for events not yet marked read at their begin time.
		return ArrayUtils.keep(expireTypedEvents, new ArrayUtils.EqualeOP<Event>(){
			@Override
			public boolean test(Event evt) {
				return !EventReadRecord.isReaded(evt, evt.getBeginTime());
			}
		});
	}

	public List<Event> getLatestTypedEvents() {
		// Returns the live list, so changes made by callers affect this object.
		return latestTypedEvents;
	}

	private List<Event> getAll() {
		List<Event> events = new ArrayList<Event>();
		events.addAll(expireTypedEvents);
		events.addAll(latestTypedEvents);
		return events;
	}

	public void clear() {
		expireTypedEvents.clear();
		latestTypedEvents.clear();
	}
	
	public SparseArray<List<Event>> toSparseArray() {
		SparseArray<List<Event>> sparseArray = new SparseArray<List<Event>>();
		// Expired events go in without the read filter and ahead of the latest ones, so within a
		// day they come first.
		List<Event> allEvents = getAll();
		if (!allEvents.isEmpty()) {
			Map<Integer, List<Event>> mappedEvents = new HashMap<Integer, List<Event>>(allEvents.size());
			for (Event e : allEvents) {
				Integer dayKey = DateUtil.getDayKey(e.getBeginTime());
				if (!mappedEvents.containsKey(dayKey)) {
					mappedEvents.put(dayKey, new ArrayList<Event>());
				}
				List<Event> dayEvents = mappedEvents.get(dayKey);
				dayEvents.add(e);
			}
			for (Integer key : mappedEvents.keySet()) {
				// HashMap order is arbitrary; SparseArray.append accepts keys in any order and is
				// only faster when they increase.
				sparseArray.append(key, mappedEvents.get(key));
			}
		} else {
			return sparseArray;
		}
		return sparseArray;
	}
}
