/*
 * Answers calendar queries over stored events: it saves, updates and deletes events through the
 * event DAO and turns stored events into dated occurrences for display. Repeating events and
 * birthdays are expanded into per-occurrence clones, grouped by day key and sorted by occurrence
 * begin time. The list queries build on each other: date-range lookups go through
 * genRepeatEventBetweenDay, and the latest-events list goes through getEventsGroupByDay and
 * getEventsAfter before being ranked and cut to ten. Every change that succeeds, and every delete,
 * refreshes the app reminder. One shared instance holds a single flag, hasMoreEvent, that the
 * latest-events path sets and callers read afterwards.
 */
package com.tencent.qqcalendar.manager;

import android.util.SparseArray;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventDAO;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventManager {
	
	/**
	 * Created lazily on the first getInstance call and then returned to every later caller.
	 */
	private static EventManager _instance = null;
	/**
	 * Compared against the number of upcoming occurrences in getLatest10EventsList; the
	 * truncations elsewhere use the literal 10.
	 */
	public static final int MAX_LIST_SIZE = 10;//列表的最大尺寸
	/**
	 * Reset and then set by getLatest10EventsList, and also written inside getEventsGroupByDay, so
	 * read it only after a getLatest10EventsList call.
	 */
	private boolean hasMoreEvent = false;

	private EventManager() {
	}

	public boolean hasMoreEvent(){
		return hasMoreEvent;
	}
	
	public static EventManager getInstance() {
		if (_instance == null) {
			_instance = new EventManager();
		}
		return _instance;
	}
	/**
	 * 更新提醒
	 */
	private void updateReminder(){
		// Called only after a DAO write succeeds, and after every delete, so scheduled reminders
		// match the stored events.
		AppContext.getApp().getReminder().update();
	}
	
	public void saveOrUpdate(Event evt){
		// The sync status is reset before every write, so a saved or edited event is marked again
		// whatever state it had before.
		evt.setSyncStatus(0);
		
		// An id of 0 marks an event not yet stored; any other id is treated as an existing row to
		// update.
		if (evt.getId() == 0) {
			save(evt);
		} else {
			update(evt);
		}
	}
	
	public void save(Event event){
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// The DAO returns 0 on success; any other value is logged and the reminder is left
		// unchanged.
		if (dao.saveEvent(event) != 0) {
			LogUtil.getInstance().errorToDb(
					"saveEvent Failed, event id=" + event.getId());
		} else {
			this.updateReminder();
		}
	}
	
	public void update(Event evt){
		
		LogUtil.d("call update ");
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// Same success convention as save: 0 means success and triggers a reminder refresh.
		if(dao.updateEvent(evt) != 0)
			LogUtil.e("updateEvent Failed");
		else
			this.updateReminder();
	}
	
	public Event getEventById(int id){
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return dao.getEventById(id);
	}

	/**
	 * 删除一个事件并更新提醒
	 */
	public void delEvent(Event evt) {
		LogUtil.d("call delete :" + evt.getTitle());
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// The delete result is not checked, so the reminder is refreshed even if nothing was
		// removed.
		dao.deleteEvent(evt, 0);
		this.updateReminder();
		
	}
	
	public CareRemindEvent getCareRemindByFlow(String flow){
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return (CareRemindEvent) dao.getCareRemindByFlow(flow);
	}
	
	public AlarmEvent getNextAlarm(){
		List<Event> results = getAllNormalAlarms();
		final Calendar now = Calendar.getInstance();
		LogUtil.d("next alarm:"+results.size());
		// Reuses the CalendarComparator type but overrides compare, ordering alarms by their next
		// firing time after now instead of by occurrence begin time.
		CalendarComparator comp = new CalendarComparator() {
			@Override
			public int compare(Event lhs, Event rhs) {
				int result = 0;
				Calendar r1 = null;
				Calendar r2 = null;
				r1 = ((AlarmEvent) lhs).getNextAlarmOccureTime(now);
				r2 = ((AlarmEvent) rhs).getNextAlarmOccureTime(now);
				
				// Alarms with no next firing time sort after all that have one, so a null can
				// reach index 0 only if every alarm has none.
				if(r1 == null && r2 == null){
					result =0;
				}else if(r1 == null){
					result = 1;
				}else if(r2 == null){
					result = -1;
				}
				else if(r1.getTimeInMillis() - r2.getTimeInMillis() == 0){
					result = 0;
				} else if (r1.getTimeInMillis() - r2.getTimeInMillis() != 0) {
					// The sign of the difference is used rather than casting the long to int,
					// which could overflow. Example: 07:00 against 08:00 tomorrow gives a negative
					// difference, so the 07:00 alarm comes first.
					long temp = r1.getTimeInMillis() - r2.getTimeInMillis();
					result = temp > 0 ? 1 : -1;
				}
				
				return result;
			}
		};
		ArrayUtils.sort(results, comp);
		// The first alarm is returned only if it really has a next firing time, which guards the
		// case where every alarm sorted last for lacking one; an empty list also yields null.
		return results.size() > 0 && ((AlarmEvent)results.get(0)).getNextAlarmOccureTime(now) != null ? (AlarmEvent) results.get(0) : null;
	}

	/**
	 * 添加事件到右侧日期列表
	 * 
	 * @param e
	 *            事件项
	 * @param dayInMilSeconds
	 *            那天的键
	 */
	public void addEventToDay(Event e, Integer dayInMilSeconds,
			SparseArray<List<Event>> data) {// 为性能需要，返回byId
		// Creates the day's list the first time a key is seen, so each key maps to exactly one
		// list that collects all events for that day.
		List<Event> item = data.get(dayInMilSeconds.intValue());
		if (item == null) {
			item = new ArrayList<Event>();
			data.put(dayInMilSeconds, item);
		}
		item.add(e);
	}

	public void addEventToDay(Event e, String dayInMilSeconds,
			Map<String, List<Event>> data) {// 为显示需要，返回byDay
		// Same grouping as the SparseArray overload, keyed by the formatted day string.
		List<Event> item = data.get(dayInMilSeconds);
		if (item == null) {
			item = new ArrayList<Event>();
			data.put(dayInMilSeconds, item);
		}
		item.add(e);
	}

	/**
	 * 重复事件按天生成显示在右侧日期列表
	 * begin可以小于当前时间，所以可以看历史记录
	 * 
	 * @param begin
	 *            显示日期最左边的日期
	 * @param end
	 *            显示日期最右边的日期
	 * @param allEvents
	 *            要展开的事件
	 * @return 按天分组的事件，方便显示
	 */
	public Map<String, List<Event>> genRepeatEventBetweenDay(Calendar begin,
			Calendar end, List<Event> allEvents) {
		// Both ends are normalized with DateUtil.getDay, and the range checks below include both
		// end days.
		Calendar day = DateUtil.getDay(begin);
		Calendar day1 = DateUtil.getDay(end);
		Map<String, List<Event>> results = new HashMap<String, List<Event>>();
		LogUtil.d("AllEvent.size():" + allEvents.size());
		for (int i = 0; i < allEvents.size(); i++) {
			Event event = allEvents.get(i);

			// 对每个事件新建一个结果，重复事件有多个结果
			if (event.getType() == 3) {// 下个生日计算
				// The event object itself is dated to its next birthday and stored, so the
				// caller's list sees the changed occur day. The previous birthday below is stored
				// as a clone, so one birthday can appear twice in a wide range.
				Calendar nextBirthday = ((BirthDayEvent) event)
						.getNextBirthday();

				if (!nextBirthday.before(day) && !nextBirthday.after(day1)) {
					event.setOccurDay(nextBirthday);
					addEventToDay(event,
							DateUtil.formatJustDay(nextBirthday), results);
				}

				Calendar preBirthday = ((BirthDayEvent) event)
						.getPreBirthday();

				if (!preBirthday.before(day) && !preBirthday.after(day1)) {
					Event cloneE = event.clone(preBirthday);
					addEventToDay(cloneE,
							DateUtil.formatJustDay(preBirthday),
							results);
				}
			} else if (event.getRepeat() != 0) {
				// Walks the window one day at a time and adds a clone for each day the rule
				// matches. Example: a Monday–Wednesday window and a weekly Tuesday event give one
				// clone keyed Tuesday.
				Calendar cal = DateUtil.getDay(day);
				while (!cal.after(day1)) {
					if (event.occurInDay(cal)) {
						// The day is cloned again because cal keeps being advanced; storing cal
						// itself would move every stored occurrence.
						Event newEvent = event.clone((Calendar) cal.clone());
						addEventToDay(newEvent,
								DateUtil.formatJustDay(cal),
								results);
					}

					cal.add(Calendar.DATE, 1);
				}
			} else {
				// A one-time event is kept as-is, with no clone, when its begin day falls inside
				// the window.
				Calendar cal = DateUtil.getDay(event.getBeginTime());
				
				if (!cal.before(day) && !cal.after(day1)) {
					try {
						addEventToDay(event,
								DateUtil.formatJustDay(cal),
								results);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		Set<String> keys = results.keySet();
		for (String key : keys) {
			// Each day's list is sorted by occurrence begin time, so clones added in event order
			// end up in time order.
			sortEvents(results.get(key));
		}

		return results;
	}
	
	/**
	 * 重复事件按天生成显示在右侧日期列表
	 * begin可以小于当前时间，所以可以看历史记录
	 * 
	 * @param begin
	 *            显示日期最左边的日期
	 * @param end
	 *            显示日期最右边的日期
	 * @param allEvents
	 *            要展开的事件
	 * @return 按天分组的事件，方便显示
	 */
	public SparseArray<List<Event>> genRepeatEventBetweenDayForRight(Calendar begin,
			Calendar end, List<Event> allEvents) {
		// Same expansion as genRepeatEventBetweenDay, but keyed by DateUtil.getDayKey in a
		// SparseArray; keep the two methods' rules in step when changing either.
		Calendar day = DateUtil.getDay(begin);
		Calendar day1 = DateUtil.getDay(end);
		SparseArray<List<Event>> results = new SparseArray<List<Event>>();
		LogUtil.d("AllEvent.size():" + allEvents.size());
		for (int i = 0; i < allEvents.size(); i++) {
			Event event = allEvents.get(i);

			// 对每个事件新建一个结果，重复事件有多个结果
			if (event.getType() == 3) {// 下个生日计算
				Calendar nextBirthday = ((BirthDayEvent) event)
						.getNextBirthday();

				if (!nextBirthday.before(day) && !nextBirthday.after(day1)) {
					event.setOccurDay(nextBirthday);
					addEventToDay(event,
							DateUtil.getDayKey(nextBirthday), results);
				}

				Calendar preBirthday = ((BirthDayEvent) event)
						.getPreBirthday();

				if (!preBirthday.before(day) && !preBirthday.after(day1)) {
					Event cloneE = event.clone(preBirthday);
					addEventToDay(cloneE,
							DateUtil.getDayKey(preBirthday), results);
				}
			} else if (event.getRepeat() != 0) {
				Calendar cal = DateUtil.getDay(day);
				while (!cal.after(day1)) {
					if (event.occurInDay(cal)) {
						Event newEvent = event.clone((Calendar) cal.clone());
						addEventToDay(newEvent,
								DateUtil.getDayKey(cal), results);
					}

					cal.add(Calendar.DATE, 1);
				}
			} else {
				Calendar cal = DateUtil.getDay(event.getBeginTime());
				
				if (!cal.before(day) && !cal.after(day1)) {
					addEventToDay(event,
							DateUtil.getDayKey(cal), results);
				}
			}
		}

		// SparseArray has no key set, so the loop walks positions with keyAt to sort each day's
		// list.
		for(int i=0;i<results.size();i++){
			sortEvents(results.get(results.keyAt(i)));
		}

		return results;
	}

	/**
	 * 取最近七天的未读的已经过的事件
	 * 
	 * @param now
	 * @return
	 */
	public List<Event> getUnReadEventsList(final Calendar now) {
		List<Event> allEvents = getAllEventsShowInRightWithCache();
		// The lower bound is seven days before now, or the last close time if that is later.
		// Example: now on the 10th at 12:00 and a last close on the 8th at 09:00 give a window
		// starting on the 8th at 09:00; a last close of 0 is ignored.
		Calendar begin = (Calendar) now.clone();
		begin.add(Calendar.DAY_OF_MONTH, -7);
		long lastTime = EventReadRecord.getLastCloseTime();
		if (lastTime != 0 && begin.getTimeInMillis() < lastTime) {
			begin.setTimeInMillis(lastTime);
		}
		List<Event> events = getEventsBetweenTime(begin, now, allEvents);
		events = ArrayUtils.keep(events, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event evt) {
				boolean result = false;
				Calendar beginTime = evt.getOccureBeginTime();
				// All-day events dated today are never counted as unread; every other occurrence
				// in the window is kept only if no read record exists for its begin time.
				boolean isAllDayToday = evt.isAllDayEvent()&& DateUtil.isSameDay(beginTime, now);
				if (!isAllDayToday) {
					boolean isReaded = EventReadRecord.isReaded(evt, beginTime);
					result = !isReaded;
				}
				return result;
			}
		});
		return events;
	}

	/**
	 * 按优先级排序事项列表
	 * 
	 * @param v
	 */
	public void sortNext24HourEventList(List<Event> v, final Calendar now) {
		LogUtil.d("sort latest events list, size: " + v.size());
		Collections.sort(v, new Comparator<Event>() {

			// Birthday occurrences dated today rank 1 and all-day events dated today rank 2. Both
			// are far below any millisecond timestamp, so they always lead. Other all-day events
			// rank as 09:00 on their day, and timed events rank by their begin time.
			private long getPriority(Event evt) {//计算优先级：当天生日第一，当天全天事件第二，其他全天事件按当天上午9点计
				long priority;
				if (evt.getType() == 3
						&& DateUtil.isSameDay(evt.getOccureBeginTime(), now)) {
					priority = 1;
				} else if (evt.isAllDayEvent()&& DateUtil.isSameDay(evt.getOccureBeginTime(), now)) {
					priority = 2;
				} else if (evt.isAllDayEvent()) {
					Calendar calendar = evt.getOccureBeginTime();
					calendar.set(Calendar.HOUR_OF_DAY, 9);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					// Example: an all-day event tomorrow ranks as 09:00 tomorrow, so it follows a
					// timed event at 08:30 tomorrow and precedes one at 10:00.
					priority = calendar.getTimeInMillis();
				} else {
					priority = evt.getOccureBeginTime().getTimeInMillis();
				}
				return priority;
			}

			@Override
			public int compare(Event evt1, Event evt2) {
				long p1 = getPriority(evt1);
				long p2 = getPriority(evt2);
				// The sign of the long difference is returned, avoiding an int cast of millisecond
				// gaps.
				return p1 - p2 > 0 ? 1 : (p1 - p2 < 0 ? -1 : 0);
			}
		});
	}

	/**
	 * 取最近的10个事件 重复事件要考虑有终结日期的，可能凑不到10个事件
	 * 
	 * @return 10个以内的事件
	 */
	public List<Event> getLatest10EventsList() {
		hasMoreEvent = false;
		List<Event> allEvents = getAllEventsShowInRightWithCache();
		Calendar now = Calendar.getInstance();
		LogUtil.d("all events after size:  " + allEvents.size());
		// Occurrences are gathered first with at most ten per day, then ranked and cut to ten by
		// the overload.
		List<Event> events = getEventsAfter(now, allEvents);
		LogUtil.d("Latest events after size:  " + events.size());
		if(events.size()> MAX_LIST_SIZE)
			hasMoreEvent = true;
		events = getLatest10EventsList(events);

		return events;
	}

	/**
	 * 取某一天起一年内的事件，按天分组
	 * 
	 * @param startFrom
	 * @return
	 */
	private HashMap<String, List<Event>> getEventsGroupByDay(
			Calendar startFrom, List<Event> allEvents, int maxSize) {
		// The window runs from the start of startFrom's day to the same point one year later.
		Calendar begin = DateUtil.getDay(startFrom);
		HashMap<String, List<Event>> results = new HashMap<String, List<Event>>();

		Calendar tempEnd = (Calendar) begin.clone();
		tempEnd.add(Calendar.YEAR, 1);
		Calendar end = tempEnd;
		for (int i = 0; i < allEvents.size(); i++) {
			Event event = allEvents.get(i);
			// 对每个事件新建一个结果，重复事件有多个结果
			if (event.getType() == 3) {// 下个生日计算
				Calendar nextBirthday = ((BirthDayEvent) event)
						.getNextBirthday();

				// A birthday is looked at only when its next birthday falls on or before the
				// window end; the previous birthday is then added only if it is also inside the
				// window.
				if (!nextBirthday.after(end)) {
					if(!nextBirthday.before(begin)){
						event.setOccurDay(nextBirthday);
						addEventToDay(event, DateUtil
								.formatJustDay(nextBirthday), results);
					}
					

					Calendar preBirthday = ((BirthDayEvent) event)
							.getPreBirthday();

					if (!preBirthday.after(end) && !preBirthday.before(begin)) {
						Event cloneE = event.clone(preBirthday);
						addEventToDay(cloneE, DateUtil
								.formatJustDay(preBirthday), results);
					}
				}

			} else if (event.getRepeat() != 0) {
				// Expansion starts at the event's first occurrence inside the window; an event
				// with none there adds nothing.
				Calendar firstRemind = event.getFirstOccurTimeBetween(begin,
						end);
				if (firstRemind != null) {
					Calendar occurTime = (Calendar) firstRemind.clone();// 复制一份，不改变原数据
					if (!occurTime.after(end)) {
						// Repeat type 7 contributes only this first occurrence.
						if (event.getRepeat() == 7) {// 此重复类型只出第一项
							addCloneEventToDay(event, occurTime, results);

						} else {

							// The flag is raised before expanding and lowered again after the loop
							// if fewer than maxSize occurrences were added. Each repeating event
							// overwrites it, so the last such event processed decides its value.
							hasMoreEvent = true;
							int count = 0;
							// Since count starts at 0 and the test is <=, up to maxSize + 1
							// occurrences are added. Example: maxSize 10 allows 11. The loop also
							// stops at the window end or when the event's cycle has ended.
							while (count <= maxSize) {
								if (occurTime.after(end) || event.IsAfterCycleend(occurTime)){							
									break;
								}

								// Steps that land on a non-matching day are skipped without
								// counting, so daily stepping can pass many days before reaching
								// maxSize.
								if (event.occurInDay(occurTime)) {
									addCloneEventToDay(event, occurTime,
											results);
									count++;
									
								}
								
								if (event.getRepeat() == 2) {// 周重复，直接跳7天
									occurTime.add(Calendar.DATE, 7);
								} else if (event.getRepeat() == 6) {// 月重复，日期超出当月天数时取当月最后一天
									occurTime.add(Calendar.MONTH, 1);
									// The day of month comes from the first occurrence, not the
									// current one, so clamping does not drift. Example: a 31
									// January start gives the last day of February, then 31 March.
									int dayOfMonth = firstRemind
											.get(Calendar.DAY_OF_MONTH);
									int maxDayOfMonth = occurTime
											.getActualMaximum(Calendar.DAY_OF_MONTH);
									occurTime.set(Calendar.DAY_OF_MONTH,
											dayOfMonth > maxDayOfMonth ? maxDayOfMonth
													: dayOfMonth);
								} else {
									occurTime.add(Calendar.DATE, 1);
								}
							}
							if(count < maxSize)
								hasMoreEvent = false;
						}

					}
				}
			} else {
				// One-time events are kept when they start at or after the window start; no end
				// bound is applied to them here.
				Calendar occurTime = event.getBeginTime();
				if (!occurTime.before(begin)) {
					addEventToDay(event, DateUtil
							.formatJustDay(occurTime), results);
				}
			}
		}

		Set<String> keys = results.keySet();
		for (String key : keys) {
			sortEvents(results.get(key));
		}

		return results;
	}

	private void addCloneEventToDay(Event event, Calendar occurTime,
			HashMap<String, List<Event>> results) {
		// The occurrence time is cloned because the caller keeps advancing occurTime after this
		// call.
		Event newEvent = event.clone((Calendar) occurTime.clone());
		addEventToDay(newEvent, DateUtil.formatJustDay(occurTime),
				results);
	}


	/**
	 * 取在某时间后的事件
	 * 
	 * @param begin
	 * @param allEvents
	 * @return
	 */
	private List<Event> getEventsAfter(final Calendar begin, List<Event> allEvents) {
		// Expands events from begin with at most 11 occurrences per repeating event, then keeps at
		// most ten per day.
		Map<String, List<Event>> tempResult = getEventsGroupByDay(begin,
				allEvents, 10);
		List<Event> newEvents = new ArrayList<Event>();
		Set<String> keys = tempResult.keySet();
		for (String key : keys) {
			List<Event> tempEvent = tempResult.get(key);
			int max = Math.min(10, tempEvent.size());
			tempEvent = tempEvent.subList(0, max);
			newEvents.addAll(tempEvent);
		}
		newEvents = ArrayUtils.keep(newEvents, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event evt) {
				boolean result = false;
				Calendar occureTime = evt.getOccureBeginTime();
				// All-day events are compared by date only, timed events by exact instant.
				// Example: at 15:00, an all-day event today stays, while a timed event at 14:00
				// today is dropped.
				if (evt.isAllDayEvent()) {
					if (DateUtil.compareDate(occureTime, begin) >= 0) {
						result = true;
					}
				} else {
					if (!occureTime.before(begin)) {
						result = true;
					}
				}
				return result;
			}
		});

		sortEvents(newEvents);
		return newEvents;
	}

	/**
	 * 排序后取前10个事件
	 * 
	 * @return 10个以内的事件
	 */
	public List<Event> getLatest10EventsList(List<Event> events) {
		// Ranks by priority relative to now. The returned subList is a view over the sorted input
		// list, not a separate list.
		sortNext24HourEventList(events, Calendar.getInstance());
		int max = Math.min(10, events.size());
		events = events.subList(0, max);
		return events;
	}

	/**
	 * 取一个日期范围内的所有事件，按开始时间排序
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public List<Event> getEventsBetweenTime(final Calendar begin,
			final Calendar end, List<Event> allEvents) {
		List<Event> newEvents = getEventsBetweenTime(begin, end, allEvents, false);
		sortEvents(newEvents);
		return newEvents;
	}
	
	public List<Event> getEventsBetweenTime(final Calendar begin,
			final Calendar end, List<Event> allEvents, boolean includeAllDayEvent) {

		// Expands events between begin and end, flattens the per-day lists, then filters the
		// combined list.
		Map<String, List<Event>> tempResult = genRepeatEventBetweenDay(begin,
				end, allEvents);
		List<Event> newEvents = new ArrayList<Event>();
		Set<String> keys = tempResult.keySet();
		for (String key : keys) {
			List<Event> tempEvent = tempResult.get(key);
			newEvents.addAll(tempEvent);
		}
		
		LogUtil.d("getEventsBetweenTime before keep:"
				+ newEvents.size());
		newEvents = ArrayUtils.keep(newEvents,
				new ArrayUtils.EqualeOP<Event>() {
					@Override
					public boolean test(Event evt) {
						boolean result = true;
						Calendar beginTime = evt.getOccureBeginTime();
						if(evt.isAllDayEvent()){							
							// All-day occurrences pass when their date lies between the two
							// bounds' dates; timed ones need a begin instant inside [begin, end].
							// Example: with begin at 10:00, an all-day event that day stays, while
							// a timed event at 09:00 is dropped.
							if(DateUtil.compareDate(beginTime, begin)<0||DateUtil.compareDate(beginTime, end)>0)
								result = false;
						}
						else if (beginTime.before(begin)
								|| beginTime.after(end)) {
							result = false;
						}
						return result;
					}
				});
		LogUtil.d("getEventsBetweenTime after keep:"
				+ newEvents.size());

		return newEvents;
	}
	
	public void setLastRemindTime(long beforeSeconds) { 
		
	}
	
	public List<Event> getEventsByDay(Calendar begin) {
		List<Event> results = new ArrayList<Event>();
		// Reads status-0 events straight from the DAO rather than from the list helpers below.
		List<Event> allEvents = DaoFactory.getFactory().getEventDAO()
				.getEventsListByStatus(0);
		for (Event event : allEvents) {
			if (event.occurInDay(begin)) {
				// Only repeating events are cloned onto the requested day. One-time events are
				// returned as the loaded objects.
				if(event.getRepeat()!= 0)
					event = event.clone(begin);
				results.add(event);
			}
		}
		sortEvents(results);
		return results;

	}
	
	public List<Event> getEventsByAppId(int appId) {
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return dao.getAppEventsByAppId(appId);
	}

	public void getEventsByCondition(Map<String, Object> condition) {

	}

	public List<Event> getAllEvents() {
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return dao.getAllEvents();
	}
	
	public List<Event> getEventsByType(int type){
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return dao.getEventByType(type);
	}

	/**
	 * 获取所有状态为0的事件
	 * 
	 * @return
	 */
	public List<Event> getAllNormalEvents() {

		List<Event> allEvents = getAllEvents();

		// The keep result is discarded, so the list returned is whatever getAllEvents gave after
		// keep has run on it.
		ArrayUtils.keep(allEvents, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event e) {
				return e.getStatus() == 0;
			}
		});

		return allEvents;
	}

	/**
	 * 获取所有状态为0的事件,无提醒
	 * 
	 * @return
	 */
	public List<Event> getAllEventsShowInRightWithCache() {
		long start = System.currentTimeMillis();
		List<Event> allEvent = getAllNormalEvents();

		// Type 2 events are excluded here; getAllAlarms and getAllNormalAlarms serve that type
		// separately.
		ArrayUtils.keep(allEvent, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event e) {
				return e.getType() != 2;
			}
		});
		LogUtil.d("get all events show in right, cost time:"
				+ (System.currentTimeMillis() - start));
		return allEvent;
	}

	/**
	 * 如需强制重新获取，使用此接口
	 * 
	 * @return
	 */
	public List<Event> getAllEventsShowInRight() {
		// Refreshes EventsCache before reading the events again.
		EventsCache.instance().refresh();
		return getAllEventsShowInRightWithCache();
	}

	/**
	 * 获取所有状态为0或1的提醒
	 * 
	 * @return
	 */
	public List<Event> getAllAlarms() {

		List<Event> allEvent = getEventsByType(2);
		ArrayUtils.keep(allEvent, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event e) {
				// Accepts statuses 0 and 1; getAllNormalAlarms below accepts status 0 only.
				return e.getType() == 2
						&& (e.getStatus() == 0 || e.getStatus() == 1);
			}
		});

		return allEvent;
	}
	
	public List<Event> getAllNormalAlarms() {

		List<Event> allEvent = getEventsByType(2);
		ArrayUtils.keep(allEvent, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event e) {
				return e.getType() == 2
						&& e.getStatus() == 0;
			}
		});

		return allEvent;
	}

	/**
	 * 返回状态为0的生日
	 * 
	 * @return
	 */
	public List<Event> getAllBirthdayEvent() {

		List<Event> allEvent = getEventsByType(3);
		ArrayUtils.keep(allEvent, new ArrayUtils.EqualeOP<Event>() {
			@Override
			public boolean test(Event e) {
				// Accepts type 3 events with status 0; type 3 is the type the expansion methods
				// cast to BirthDayEvent.
				return e.getType() == 3
						&& e.getStatus() == 0;
			}
		});

		return allEvent;
	}

	public Calendar getNextEventTime() {
		return null;
	}

	/**
	 * 比较两个日程表的开始时间 升序
	 */
	public static class CalendarComparator implements Comparator<Event> {

		@Override
		public int compare(Event lhs, Event rhs) {
			// Ascending by occurrence begin time; two events tie when neither instant is before or
			// after the other.
			return lhs.getOccureBeginTime().after(rhs.getOccureBeginTime()) ? 1
					: (lhs.getOccureBeginTime()
							.before(rhs.getOccureBeginTime()) ? -1 : 0);
		}

	}

	/**
	 * 按日程的开始时间升序排序事件列表
	 * 
	 * @param events
	 */
	public void sortEvents(List<Event> events) {
		// Collections.sort is stable, so events with equal begin times keep their insertion order.
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event event1, Event event2) {
				return event1.getOccureBeginTime().compareTo(
						event2.getOccureBeginTime());
			}
		});
	}
	
	/**
	 * 获取所有标识
	 * 
	 * @return
	 */
	public Set<String> getAllUins() {
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		return dao.getAllUins();
	}

}
