/*
 * Stores calendar events in the SQLite table "event" and per-event read records in
 * "EventReadRecord", using database handles from AbstractDAO. Every event write goes through
 * convertEvent, which flattens an Event into ContentValues. Every event read goes through
 * getEventFromCursor, which picks the concrete Event subclass from the type column. Batch writes
 * wrap saveEvent or updateEvent in a transaction. updateAppEvents cuts large lists into chunks so
 * that each chunk commits in its own transaction.
 */
package com.tencent.qqcalendar.dao.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.IEventReadRecordDAO;
import com.tencent.qqcalendar.pojos.ActivityEvent;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.BookingEvent;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SqliteEventDAOImpl extends AbstractDAO implements IEventReadRecordDAO
{
	/**
	 * 如果更新条数超过这个数目，则分段插入写到数据库里面
	 */
	public static final int NEED_SECTION_SIZE = 100;
	/**
	 * 分段更新的时候，每次更新的事件数目
	 */
	public static final int SECTION_SIZE = 50;

	/**
	 * 是否有这个flow的事件
	 * 
	 * @param flow
	 */
	public boolean haveEventWithFlow(String flow)
	{
		boolean find = false;
		Cursor cur = getReadableDatabase().query("event", null,
				"flow=?", new String[]{flow}, null, null, null);
		// The loop stops after the first row, so the method only reports whether at least one row
		// has this flow.
		while (cur.moveToNext())
		{
			find = true;
			break;
		}
		cur.close();
		return find;
	}

	/**
	 * 把事件保存到数据库，生成一个本地唯一的号码
	 * 
	 * @param event
	 * @return 0 表示保存成功
	 */
	public int saveEvent(Event event)
	{
		// A flow of 0 means the event has no flow, so the duplicate check is skipped. A duplicate
		// flow returns -1, the same code as a failed insert, so callers cannot tell the two apart.
		if (event.getFlow() != 0 && haveEventWithFlow("" + event.getFlow()))
			return -1;

		// Setting the id to 0 on the caller's object makes convertEvent omit the id column, so the
		// database assigns it. The new row id is not written back to the event.
		event.setId(0);// 自增
		ContentValues value = convertEvent(event);

		long rowid = getWritableDatabase().insert("event", null, value);

		int result = 0;
		if (-1 == rowid)
		{
			result = -1;
			LogUtil.e("insert Failed");
		}

		return result;
	}

	/**
	 * 把事件更新到数据库
	 * 
	 * @param event
	 * @return 0 表示更新成功
	 */
	public int updateEvent(Event event)
	{
		ContentValues value = convertEvent(event);

		// replace inserts a row, or first deletes any existing row that conflicts on a unique key.
		// The stored id from convertEvent is what ties the new row to the old one.
		long rowid = getWritableDatabase().replace("event", null, value);

		int result = 0;
		if (-1 == rowid)
		{
			result = -1;
			LogUtil.e("replace Failed");
		}
		return result;
	}

	private ContentValues convertEvent(Event event)
	{
		// modified_time is always stamped with the time of conversion, not taken from the event.
		long timeNow = System.currentTimeMillis();

		ContentValues value = new ContentValues();
		value.put("allday", event.getAllday());
		value.put("title", event.getTitle());
		value.put("begin_time", event.getBeginTime().getTimeInMillis());
		value.put("content", event.getContent());
		// A missing end time is stored as 0; getEventFromCursor reads 0 back as no end time.
		if (event.getEndTime() != null)
			value.put("end_time", event.getEndTime().getTimeInMillis());
		else
			value.put("end_time", 0);
		value.put("flow", event.getFlow() + "");
		// The id is put only when positive, so a non-positive id lets the insert generate one.
		if (event.getId() > 0)
			value.put("id", event.getId());
		value.put("modified_time", timeNow);
		value.put("repeat", event.getRepeat());
		value.put("status", event.getStatus());
		value.put("sync", event.getSyncStatus());
		value.put("title", event.getTitle());
		value.put("type", event.getType());
		value.put("uin", event.getUin());
		value.put("weekly_repeat_flag", event.getWeekdayrepeatflag());
		value.put("sound_path", event.getSoundPath());
		value.put("date_type", event.getDateType());
		
		value.put("reminders", event.encodeReminds());

		// Member lists are stored only for types 8, 13 and 16. Each cast assumes that the event's
		// type matches its subclass.
		switch (event.getType())
		{
			case 8 :
				value.put("activity_members", ((ActivityEvent) event).encodeMembers());
				break;
			case 13 :
				value.put("activity_members", ((RemindEvent) event).encodeMembers());
				break;
			case 16:
				value.put("activity_members", ((CareRemindEvent)event).encodeMembers());
				break;
			default :
				break;
		}

		value.put("ext_fields", event.getExtFieldsStr());
		value.put("ctrlflag", event.getCtrlFlag());
		//关联事件
		value.put("url", event.getUrl());
		value.put("m", event.getUrlProp());
		value.put("inside", event.getUrlInside());
		value.put("titlebar", event.getTitleBar());
		
		return value;
	}

	public boolean updateAppEvents(List<Event> appEvents)
	{
		boolean allSaved = true;
		if (!appEvents.isEmpty())
		{
			// 超过一定数目，就把插入拆分成多次插入
			if (appEvents.size() > NEED_SECTION_SIZE)
			{
				int total = appEvents.size();
				// Ceiling division of total by 50. For 230 events, 230 % 50 = 30 > 0, so allCount
				// = 4 + 1 = 5.
				int allCount = total % SECTION_SIZE > 0 ? total / SECTION_SIZE + 1 : total / SECTION_SIZE;
				for (int i = 1; i <= allCount; i++)
				{
					// When total is a multiple of 50, every chunk is full. Otherwise the last
					// chunk ends at total; for 230 events, chunk 5 is subList(200, 230). Chunks
					// are views backed by appEvents.
					List<Event> eventList = total % SECTION_SIZE == 0 ? appEvents.subList((i - 1) * SECTION_SIZE, i
							* SECTION_SIZE) : (i == allCount ? appEvents.subList((i - 1) * SECTION_SIZE, total)
							: appEvents.subList((i - 1) * SECTION_SIZE, i * SECTION_SIZE));
					// A failed chunk was rolled back, so it is retried once with the same events.
					// Chunks that already succeeded stay committed.
					boolean result = updateSectionAppEvents(eventList);
					if (!result)
						result = updateSectionAppEvents(eventList); // 插入失败时，再补插一次
					// Later chunks are still written after a failure; the overall result is false
					// if any chunk failed twice.
					allSaved = allSaved && result;
				}
			}
			else
				allSaved = updateSectionAppEvents(appEvents);
		}
		return allSaved;
	}

	private boolean updateSectionAppEvents(List<Event> appEvents)
	{
		// The result becomes true whenever no exception escapes. saveEvent's -1 return values, for
		// a duplicate flow or an insert that returned -1, do not make it false.
		boolean result = false;

		SQLiteDatabase db = getWritableDatabase();

		long start = System.currentTimeMillis();
		db.beginTransaction();
		try
		{
			for (Event appEvent : appEvents)
			{
				saveEvent(appEvent);
			}

			db.setTransactionSuccessful();
			result = true;
		}
		catch (Exception e)
		{
			LogUtil.getInstance().errorToDb("save all events failed, because " + e.getMessage());
		}
		finally
		{
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise every
			// insert in this chunk is rolled back.
			db.endTransaction();
		}

		LogUtil.d("robin test insert, count: " + appEvents.size()
				+ " time: " + (System.currentTimeMillis() - start));
		return result;
	}

	public Event getBirthdayEventByUin(final String uin, List<Event> birthDayList)
	{
		// With a null list, all type-3 events are loaded from the database. Passing a preloaded
		// list avoids one query per lookup. Only the first event whose "birth_import_uin" extra
		// equals uin is returned, and events without that extra never match.
		Event birthEvent = ArrayUtils.findFirst(birthDayList == null ? getEventsListByType(3)
				: birthDayList, new ArrayUtils.EqualeOP<Event>()
		{
			@Override
			public boolean test(Event src)
			{
				return src.getExtString("birth_import_uin") == null ? false : src.getExtString(
						"birth_import_uin").equals(uin);
			}
		});
		return birthEvent;
	}

	public boolean updateOrSaveBirthEvents(List<BirthDayEvent> events)
	{
		// An empty list touches no data and returns true.
		boolean result = true;

		if (!events.isEmpty())
		{
			int inport = events.size();
			// The stored birthdays are loaded once before the loop. Events inserted during this
			// call are not in the list, so a later incoming event with the same uin is inserted
			// too.
			List<Event> birthDayList = getEventsListByType(3);

			SQLiteDatabase db = getWritableDatabase();

			long start = System.currentTimeMillis();
			db.beginTransaction();
			try
			{
				for (int i = 0; i < inport; i++)
				{
					BirthDayEvent evt = events.get(i);
					String uin = evt.getExtString("birth_import_uin");
					Event birthEvent;
					// An incoming event without a uin is always inserted as new.
					if (uin != null && (birthEvent = getBirthdayEventByUin(uin, birthDayList)) != null)
					{
						// Only the begin time and date type are copied onto the stored event, so
						// its other fields and its id are kept. updateEvent then replaces that
						// row.
						birthEvent.getBeginTime().setTimeInMillis(evt.getBeginTime().getTimeInMillis());
						birthEvent.setDateType(evt.getDateType());

						updateEvent(birthEvent);
					}
					else
					{
						saveEvent(evt);
					}
				}

				db.setTransactionSuccessful();
				result = true;
			}
			catch (Exception e)
			{
				result = false;
				LogUtil.getInstance().errorToDb("save all events failed, because " + e.getMessage());
			}
			finally
			{
				db.endTransaction();
			}

			LogUtil.d("casey update, count: " + events.size() + " time: "
					+ (System.currentTimeMillis() - start));
		}

		return result;
	}

	/**
	 * 删除事件
	 * 
	 * @param event
	 * @param delete_type 0: mark as delete; 1: delete database record
	 */
	public void deleteEvent(Event event, int delete_type)
	{
		// Type 0 is a soft delete that sets status -1 and clears sync. Type 1 removes the row. Any
		// other value does nothing.
		if (delete_type == 0)
		{
			ContentValues value = new ContentValues();
			value.put("status", -1);
			value.put("sync", 0);
			getWritableDatabase().update("event", value, "id=?",
					new String[]{"" + event.getId()});
		}
		else if (delete_type == 1)
		{
			getWritableDatabase().delete("event", "id=?",
					new String[]{"" + event.getId()});
		}
	}

	public void clearSyncFlagById(int id)
	{
		ContentValues value = new ContentValues();
		value.put("sync", 0);
		getWritableDatabase().update("event", value, "id=?",
				new String[]{"" + id});
	}

	public int updateFlowById(int id, long flow)
	{
		ContentValues value = new ContentValues();
		value.put("flow", flow);
		int affect = getWritableDatabase().update("event", value, "id"
				+ "=?", new String[]{"" + id});
		// Returns 0 only when exactly one row changed; an unknown id changes no rows and gives -1.
		return affect == 1 ? 0 : -1;
	}

	private Event getEventFromCursor(Cursor cur)
	{
		Event e = null;
		// The type is read first to choose the subclass. An unknown type yields null, and every
		// list query skips null.
		int type = cur.getInt(cur.getColumnIndex("type"));
		
		switch (type)
		{
			case 1 :
				e = new ScheduleEvent();
				break;
			case 2 :
				e = new AlarmEvent();
				break;
			case 3 :
				e = new BirthDayEvent();
				break;
			case 8 :
				e = new ActivityEvent();
				break;
			case 9 :
				e = new BookingEvent();
				break;
			case 13 :
				e = new RemindEvent();
				break;
			case 16 :
				e = new CareRemindEvent();
				break;
			default :
				break;
		}

		if (e != null)
		{
			e.setType(type);
			e.setAllday(cur.getInt(cur.getColumnIndex("allday")));

			Calendar beginTime = Calendar.getInstance();
			beginTime.setTimeInMillis(cur.getLong(cur.getColumnIndex("begin_time")));
			e.setBeginTime(beginTime);
			e.setContent(cur.getString(cur.getColumnIndex("content")));

			long endTimeLong = cur.getLong(cur.getColumnIndex("end_time"));
			// Birthday events (type 3) never get an end time, and an end time of 0 means none.
			if (type != 3
					&& endTimeLong != 0)
			{
				Calendar endTime = Calendar.getInstance();
				endTime.setTimeInMillis(endTimeLong);
				e.setEndTime(endTime);
			}
			
			e.setFlow(cur.getLong(cur.getColumnIndex("flow")));
			e.setId(cur.getInt(cur.getColumnIndex("id")));
			e.setModifyTime(cur.getLong(cur.getColumnIndex("modified_time")));
			e.setSyncStatus(cur.getInt(cur.getColumnIndex("sync")));
			e.setRepeat(cur.getInt(cur.getColumnIndex("repeat")));
			e.setStatus(cur.getInt(cur.getColumnIndex("status")));
			e.setTitle(cur.getString(cur.getColumnIndex("title")));
			e.setUin(cur.getString(cur.getColumnIndex("uin")));
			e.setWeekdayrepeatflag(cur.getInt(cur.getColumnIndex("weekly_repeat_flag")));
			e.setSoundPath(cur.getString(cur.getColumnIndex("sound_path")));
			e.setDateType(cur.getInt(cur.getColumnIndex("date_type")));
			
			String remindsStr = cur.getString(cur.getColumnIndex("reminders"));
			e.decodeRemindsFromString(remindsStr);
			String extStr = cur.getString(cur.getColumnIndex("ext_fields"));
			// An empty ext_fields value leaves the event's own default extra fields in place.
			if (!TextUtils.isEmpty(extStr))
			{
				e.setExtFieldsStr(extStr);
			}
			
			if (e.getType() == 8)
			{
				((ActivityEvent) e).setMembers(cur.getString(cur.getColumnIndex("activity_members")));
				
			}
			else if (e.getType() == 13)
			{
				// huin and hostnick are read from the extra fields, so these lines rely on
				// setExtFieldsStr having run above.
				RemindEvent remindEvent = (RemindEvent) e;
				remindEvent.setHuin(remindEvent.getExtString("huin"));
				remindEvent.setHostNick(remindEvent.getExtString("hostnick"));
				remindEvent.decodeMembersFromString(cur
						.getString(cur.getColumnIndex("activity_members")));
			}
			else if(e.getType() == 16)
			{
				CareRemindEvent remindEvent = (CareRemindEvent) e;
				remindEvent.setHuin(remindEvent.getExtString("huin"));
				remindEvent.setHostNick(remindEvent.getExtString("hostnick"));
				remindEvent.decodeMembersFromString(cur
						.getString(cur.getColumnIndex("activity_members")));
			}
			
			
			e.setCtrlFlag(cur.getInt(cur.getColumnIndex("ctrlflag")));
			//关联事件
			e.setUrl(cur.getString(cur.getColumnIndex("url")));
			e.setUrlProp(cur.getInt(cur.getColumnIndex("m")));
			e.setUrlInside(cur.getInt(cur.getColumnIndex("inside")));
			e.setTitleBar(cur.getString(cur.getColumnIndex("titlebar")));
		}

		return e;
	}

	/**
	 * 查询所有的事件，考虑目前手机上的事件数量，所以尽量少用此方法吧
	 */
	public ArrayList<Event> getAllEvents()
	{
		ArrayList<Event> array = new ArrayList<Event>();
		// Reads every row of the table into memory, including soft-deleted ones with status -1.
		Cursor cur = getReadableDatabase().query("event", null, null, null, null, null, null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();
		return array;
	}
	
	/**
	 * 根据游戏内容取出事件
	 * @param content
	 */
	public synchronized ArrayList<Event> getEventsListByGameContent(String content)
	{
		ArrayList<Event> array = new ArrayList<Event>();
		// The type 9 is formatted into the selection, while the content is bound as an argument.
		Cursor cur = this.getReadableDatabase().query("event", null,
				String.format("%s=%d and %s=?", "type", 9,
						"content"), new String[]{content}, null, null,
						null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();
		return array;
	}
	

	public synchronized ArrayList<Event> getEventsListByType(int type)
	{
		ArrayList<Event> array = new ArrayList<Event>();
		Cursor cur = getReadableDatabase().query("event", null,
				String.format("%s=%d", "type", type), null, null, null, null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();
		return array;
	}

	public synchronized ArrayList<Event> getEventsListByStatus(int status)
	{
		ArrayList<Event> array = new ArrayList<Event>();
		Cursor cur = getReadableDatabase().query("event", null,
				String.format("%s=%d", "status", status), null, null, null, null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();
		return array;
	}

	public synchronized ArrayList<Event> getEventsListBySync(int sync)
	{
		ArrayList<Event> array = new ArrayList<Event>();
		Cursor cur = getReadableDatabase().query("event", null,
				String.format("%s=%d", "sync", sync), null, null, null, null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();
		return array;
	}

	public Event getEventById(int id)
	{
		Event event = null;

		ArrayList<Event> array = new ArrayList<Event>();
		Cursor cur = getReadableDatabase().query("event", null,
				String.format("%s=%d", "id", id), null, null, null, null);
		while (cur.moveToNext())
		{
			Event e = getEventFromCursor(cur);
			if (e != null)
			{
				array.add(e);
			}
		}
		cur.close();

		// Returns the first mapped row, or null when no row matches or the row's type is unknown.
		if (array.size() != 0)
		{
			event = array.get(0);
		}

		return event;
	}

	public Set<String> getAllUins()
	{
		Set<String> uinSet = new HashSet<String>();

		// Selects the distinct ext_fields JSON of birthday rows, excluding the empty object '{}'.
		String sql = String
				.format(
						"select distinct(%s) from %s where %s=? and %s!='{}'",
						"ext_fields",
						"event",
						"type",
						"ext_fields");
		// The birthday type 3 is bound as a string argument for the type column.
		String[] selectionArgs = new String[]{String.valueOf(3)};

		Cursor cur = getReadableDatabase().rawQuery(sql, selectionArgs);
		while (cur.moveToNext())
		{
			String extFields = cur.getString(cur.getColumnIndex("ext_fields"));
			try
			{
				// getString throws JSONException when the key is missing or the text is not JSON.
				// Such rows are logged and skipped, and the set drops repeated uins.
				String uin = (new JSONObject(extFields)).getString("birth_import_uin");
				uinSet.add(uin);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		cur.close();

		return uinSet;
	}
	
	public CareRemindEvent getCareRemindEventByFlow(String flow)
	{
		CareRemindEvent event = null;
		// An empty or null flow skips the query and returns null.
		if(!TextUtils.isEmpty(flow))
		{
			StringBuilder selection = new StringBuilder();
			selection.append("type=").append(16);
			selection.append(" and flow=?");
			LogUtil.d("getCareReminedEventByFlow selection = " + selection.toString());
			Cursor cur = getReadableDatabase().query("event", null, selection.toString(), new String[]{flow}, null, null, null);
			// Only the first matching row is used. The cast holds because the selection restricts
			// rows to type 16.
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				event = (CareRemindEvent) getEventFromCursor(cur);
			}
			if (cur != null)
				cur.close();
		}
		return event;
	}

	@Override
	public EventReadRecord getEventReadRecord(int eventId) {
		// The id is concatenated into the selection. If several rows match, the loop keeps the
		// last one; if none match, it returns null.
		Cursor cur = getReadableDatabase().query("EventReadRecord", null, "event_id" + "=" + eventId, null, null, null, null);
		EventReadRecord er = null;
		while (cur.moveToNext()) {
			int id = cur.getInt(cur.getColumnIndex("event_id"));
			long beginTime = cur.getLong(cur.getColumnIndex("begin_time"));
			int repeat = cur.getInt(cur.getColumnIndex("repeat"));
			int repeat_flag = cur.getInt(cur.getColumnIndex("weekly_repeat_flag"));
			String occureTime = cur.getString(cur.getColumnIndex("occure_times"));
			er = new EventReadRecord(id, beginTime, repeat, repeat_flag, occureTime);
		}
		cur.close();
		return er;
	}
	private ContentValues convertEventReadReacord(EventReadRecord er)
	{
		ContentValues value = new ContentValues();
		value.put("event_id", er.getEventId());
		// The record's begin time must be non-null, because it is stored as milliseconds.
		value.put("begin_time", er.getBegintTime().getTimeInMillis());
		value.put("repeat", er.getRepat());
		value.put("weekly_repeat_flag", er.getRepeatFlag());
		value.put("occure_times", er.getOccureTime());
		return value;
	}
	@Override
	public int updateEventReadRecord(EventReadRecord er) {
		ContentValues value = convertEventReadReacord(er);
		// As in updateEvent, replace overwrites a conflicting row instead of failing, and only -1
		// counts as failure.
		long rowid = getWritableDatabase().replace("EventReadRecord", null, value);
		int result = 0;
		if (-1 == rowid)
		{
			result = -1;
			LogUtil.e("update EventReadRecord Failed");
		}
		return result;
	}

	@Override
	public int saveEventReadRecord(EventReadRecord er) {
		ContentValues value = convertEventReadReacord(er);
		long rowid = getWritableDatabase().insert("EventReadRecord", null, value);
		int result = 0;
		if (-1 == rowid)
		{
			result = -1;
			LogUtil.e("insert EventReadRecord Failed");
		}
		return result;

	}

	@Override
	public void deleteEventReadRecord(int id) {
		// Removes every read record for this event id; the argument is an event id, not a record
		// id.
		getWritableDatabase().delete("EventReadRecord", "event_id" + "=" + id, null);
	}
	
	
}
