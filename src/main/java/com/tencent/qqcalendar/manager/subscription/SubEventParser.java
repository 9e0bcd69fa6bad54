/*
 * Turns a subscription-list JSON object into TypedEvents, building one SubEvent per reminder. For
 * each entry of sub_list, old_reminders become expired events, kept only if they began inside a
 * recent window and are unread. new_reminders are added as latest events without filtering. Event
 * ids come from the reminder, or else from a static counter shared by all parsers.
 */
package com.tencent.qqcalendar.manager.subscription;

import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.SubEvent;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubEventParser {
	/**
	 * A process-wide counter, advanced once for every reminder parsed.
	 */
	private static int globalId = 0;
	public TypedEvents parse(JSONObject json){
		TypedEvents typedEvents = new TypedEvents();
		// An exception, such as a subscription lacking either reminder array, ends the loop;
		// events collected before it are still returned.
		try{
			JSONArray subList = json.getJSONArray("sub_list");
			int size = subList.length();
			for (int i = 0; i < size; i++) {
				JSONObject subItem = subList.getJSONObject(i);
				typedEvents.fillExpireTypedEvents(parseOlds(subItem));
				typedEvents.fillLatestTypedEvents(parseNews(subItem));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return typedEvents;
	}
	private List<Event> parseNews(JSONObject subItem)
			throws JSONException {
		String reminderKey = "new_reminders";
		return getEvents(subItem, reminderKey);
	}
	private static List<Event> parseOlds(JSONObject subItem)
			throws JSONException {
		String reminderKey = "old_reminders";
		List<Event> allOldEvents = getEvents(subItem, reminderKey);
		// The window is [now minus 7 days, now), and it starts at the last close time instead when
		// that time is later. For example, at Friday noon begin is the previous Friday noon, and a
		// close time on Wednesday moves begin to Wednesday.
		final Calendar now = Calendar.getInstance();
		final Calendar begin = (Calendar) now.clone();
		begin.add(Calendar.DATE, -7);
		
		long lastTime = EventReadRecord.getLastCloseTime();
		if(lastTime != 0l && begin.getTimeInMillis() < lastTime){
			begin.setTimeInMillis(lastTime);
		}
		
		List<Event> filteredSubEvent = ArrayUtils.filter(allOldEvents, new ArrayUtils.EqualeOP<Event>(){
			@Override
			public boolean test(Event src) {
				// The cast holds because getEvents builds only SubEvent instances.
				SubEvent evt = (SubEvent) src;
				long beginTime = evt.getOccureBeginTime().getTimeInMillis();
				boolean isReaded = EventReadRecord.isReaded(evt, evt.getOccureBeginTime());
				return (beginTime >= begin.getTimeInMillis() && beginTime < now.getTimeInMillis() && !isReaded);
			}
		});
		LogUtil.f().D("Expired sub events loaded, size is " + filteredSubEvent.size());
		return filteredSubEvent;
	}
	private static List<Event> getEvents(JSONObject subItem,
			String reminderKey) throws JSONException {
		JSONArray items = subItem.getJSONArray(reminderKey);
		ArrayList<Event> events = new ArrayList<Event>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject reminderItem = items.getJSONObject(i);
			// A bad reminder is logged and skipped without dropping the rest of the array.
			try{
				SubEvent event = getReminderItem(subItem, reminderItem);
				events.add(event);
			}catch(Exception e){
				LogUtil.e(e.getMessage());
			}
		}
		return events;
	}
	private static SubEvent getReminderItem(JSONObject subItem,
			JSONObject reminderItem) throws JSONException {
		// Reminder times arrive in seconds and are scaled to milliseconds.
		long time = reminderItem.getLong("time") * 1000;
		String content = reminderItem.getString("content");
		// The type comes from the enclosing subscription, not the reminder, and 901 is used when
		// the subscription has none.
		int type = 901;
		if (subItem.has("type")) {
			type = subItem.getInt("type");
		}
		// The counter advances even when the reminder supplies its own id.
		int id = globalId++;
		if(reminderItem.has("id")){
			id = reminderItem.getInt("id");
		}
		SubEvent event = new SubEvent();
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(time);
		event.setBeginTime(begin);
		event.setTitle(content);
		event.setType(type);
		event.setId(id);
		// Each event carries its whole subscription object as a string.
		event.setSubJSON(subItem.toString());
		return event;
	}
}
