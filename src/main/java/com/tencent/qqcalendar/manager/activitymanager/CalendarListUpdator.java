/*
 * Keeps the calendar list's expired and upcoming events current by merging three sources: local
 * events from EventManager, game events from AppEventGetter and subscribed typed events from
 * RemoteEventsLoader. start refreshes EventsCache and schedules refreshCalendarList to run at once
 * and then every 60 seconds. Each run reads the local lists synchronously, posts the UI update
 * message, then starts the two asynchronous loads, whose callbacks replace the volatile list
 * fields. The UI side reads merged results through getAllLatestEvents and getAllExpireEvents, and
 * stop cancels the schedule.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import android.os.Handler;

import com.tencent.qqcalendar.manager.AppEventGetter;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.tencent.qqcalendar.manager.loader.EventsLoadStrategy;
import com.tencent.qqcalendar.manager.loader.RemoteEventsLoader;
import com.tencent.qqcalendar.manager.loader.RemoteEventsLoaderListener;
import com.tencent.qqcalendar.manager.subscription.TypedEvents;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.EventReadRecord;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CalendarListUpdator {

	/**
	 * Static, so every instance shares one worker thread and scheduled runs of all instances
	 * execute one at a time.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> nextRunner;

	/**
	 * Lets only one game-event request be outstanding; it is cleared when a request starts and set
	 * again in showGameEvent.
	 */
	private boolean canLoadAppData = true;

	/**
	 * These lists are replaced from the executor thread and from callback threads but read by the
	 * getters, so each is swapped as a whole volatile reference rather than edited in place.
	 */
	private volatile List<Event> expireEvents = new ArrayList<Event>();
	private volatile List<Event> latestEvents = new ArrayList<Event>();
	private volatile List<Event> expireGameEvents = new ArrayList<Event>();
	private volatile List<Event> latestGameEvents = new ArrayList<Event>();
	
	private volatile TypedEvents typedEvents = new TypedEvents();
	
	private Handler mChangeUIHandler;
	/**
	 * The handler receives this code as an empty message and then pulls data through the getters.
	 */
	private final int updateUIMessageCode;

	public CalendarListUpdator(Handler handler, int updateUIMessageCode) {
		mChangeUIHandler = handler;
		this.updateUIMessageCode = updateUIMessageCode;
	}

	public void start() {
		EventsCache.instance().refresh();
		// An initial delay of 0 starts the first refresh immediately after the cache refresh.
		nextRunner = executor.scheduleAtFixedRate(updateCalendarListRunner, 0, 60, TimeUnit.SECONDS);
	}

	public void stop() {
		try {
			if (nextRunner != null) {
				// Passing true interrupts a refresh that is running at that moment.
				nextRunner.cancel(true);
			}
		} catch (Exception e) {
			LogUtil.e("Cancel executor failed.");
		}
	}

	// Runs once a minute
	private final Runnable updateCalendarListRunner = new Runnable() {
		public void run() {
			// scheduleAtFixedRate suppresses all later runs once a run throws, so every exception
			// is caught here to keep the minute loop alive.
			try {
				refreshCalendarList();
			} catch (Exception e) {
				LogUtil.f().E("Refresh calendar list has error, because: " + e.getMessage());
				e.printStackTrace();
			}
		}
	};

	public void refreshCalendarList() {
		LogUtil.d("initCalendarList, start a thread to load data.");
		long start = System.currentTimeMillis();
		EventManager em = EventManager.getInstance();
		start = System.currentTimeMillis();
		expireEvents = em.getUnReadEventsList(Calendar.getInstance());
		LogUtil.d("getUnReadEventsList, cost time: " + (System.currentTimeMillis() - start));
		latestEvents = em.getLatest10EventsList();
		// start is not reset after the first query, so this cost covers both queries.
		LogUtil.d("getLatest10EventsList, size: " + latestEvents.size() + " cost time: " + (System.currentTimeMillis() - start));
		reloadCalendarList();
		loadGameEventAsync();
		loadSubEventAsync();
	}

	public void reloadCalendarList() {
		// Dropping any queued update first means several rapid reloads reach the handler as one
		// message.
		mChangeUIHandler.removeMessages(updateUIMessageCode);
		mChangeUIHandler.sendEmptyMessage(updateUIMessageCode);
	}

	private void loadGameEventAsync() {
		if (!canLoadAppData) {
			return;
		}
		// Without login the game lists are emptied; canLoadAppData stays true, so the next run
		// tries again.
		if (!WTLoginManager.getInstance().hasLogined()) {
			LogUtil.f().E("User is not login in loadGameEventAsync");
			expireGameEvents = new ArrayList<Event>();
			latestGameEvents = new ArrayList<Event>();
			return;
		}
		// Cleared before the request so later minute runs skip loading until showGameEvent sets it
		// back.
		canLoadAppData = false;

		AppEventGetter.AppEventListener listener = new AppEventGetter.AppEventListener() {
			@Override
			public void onResp(Map<String, List<Event>> obj) {
				showGameEvent(obj);
				AppEventGetter.getInstance().cacheMainAppData();
			}

			// On failure the cached map is shown instead, so the lists keep earlier data.
			@Override
			public void onFail() {
				showGameEvent(AppEventGetter.getInstance().getAppEventCache());
			}

			@Override
			public void onCache(Map<String, List<Event>> obj) {
				showGameEvent(obj);
			}
		};

		// Both paths report through the same listener, so each outcome ends in showGameEvent.
		if (AppEventGetter.getInstance().needLoadMainData()) {
			AppEventGetter.getInstance().getAppEvent(listener, true);
		} else {
			AppEventGetter.getInstance().getAppEventEvery5Min(listener);
		}
	}
	
	private RemoteEventsLoader subEventsLoader = new RemoteEventsLoader(new EventsLoadStrategy());
	private void loadSubEventAsync() {
		// Logged-out users get an empty TypedEvents, which removes subscribed events from both
		// merged lists.
		if (!WTLoginManager.getInstance().hasLogined()) {
			typedEvents = new TypedEvents();
			return;
		}
		subEventsLoader.load(new RemoteEventsLoaderListener() {

			@Override
			public void onResponse(TypedEvents events) {
				typedEvents = events;
			}

			// Errors leave the previous typedEvents unchanged.
			@Override
			public void onError(String msg) {
			}

		});
	}

	private void showGameEvent(Map<String, List<Event>> mGameListData) {
		if (mGameListData == null) {
			return;
		}
		// Flattens all keyed lists into one before filtering by time.
		Iterator<String> itKey = mGameListData.keySet().iterator();
		List<Event> appEvents = new ArrayList<Event>();
		while (itKey.hasNext()) {
			String key = itKey.next();
			appEvents.addAll(mGameListData.get(key));
		}
		Calendar now = Calendar.getInstance();
		addAppEventToExpire(appEvents, now);
		addAppEventToNext24(appEvents, now);

		// Posts another UI update because this runs after the minute run has already posted its
		// own.
		reloadCalendarList();
		canLoadAppData = true;
	}

	/**
	 * The window starts 7 days ago, or at the last close time if that is later; an event counts
	 * when begin <= its start < now and it is unread. Example: now is the 10th at noon, so begin
	 * is the 3rd at noon; a last close on the 8th moves begin to the 8th and drops events from the
	 * 3rd to the 8th.
	 */
	private void addAppEventToExpire(List<Event> appEvents, final Calendar now) {
		final Calendar begin = (Calendar) now.clone();
		begin.add(Calendar.DAY_OF_MONTH, -7);
		long lastTime = EventReadRecord.getLastCloseTime();
		if (lastTime != 0 && begin.getTimeInMillis() < lastTime) {
			begin.setTimeInMillis(lastTime);
		}
		List<Event> filteredAppEvent = ArrayUtils.filter(appEvents, new ArrayUtils.EqualeOP<Event>() {

			@Override
			public boolean test(Event src) {
				AppEvent evt = (AppEvent) src;
				long beginTime = evt.getOccureBeginTime().getTimeInMillis();
				boolean isReaded = EventReadRecord.isReaded(evt, evt.getOccureBeginTime());
				return (beginTime >= begin.getTimeInMillis() && beginTime < now.getTimeInMillis() && !isReaded);
			}

		});
		expireGameEvents = filteredAppEvent;
		LogUtil.f().D("Expired game events loaded, size is " + expireGameEvents.size());
	}

	/**
	 * Keeps game events starting from now up to one year ahead: now <= start < now + 1 year;
	 * events that have already begun go only to the expired list, if anywhere.
	 */
	private void addAppEventToNext24(List<Event> appEvents, final Calendar now) {
		final Calendar end = (Calendar) now.clone();
		end.add(Calendar.YEAR, 1);
		List<Event> filtedAppEvents = ArrayUtils.filter(appEvents, new ArrayUtils.EqualeOP<Event>() {

			@Override
			public boolean test(Event src) {
				AppEvent evt = (AppEvent) src;
				long beginTime = evt.getOccureBeginTime().getTimeInMillis();
				return (beginTime >= now.getTimeInMillis() && beginTime < end.getTimeInMillis());
			}

		});
		latestGameEvents = filtedAppEvents;
		LogUtil.f().D("Latest game events loaded, size is " + latestGameEvents.size());
	}

	public List<Event> getAllLatestEvents() {
		List<Event> allLatestEvents = new ArrayList<Event>();
		allLatestEvents.addAll(latestEvents);
		allLatestEvents.addAll(latestGameEvents);
		allLatestEvents.addAll(typedEvents.getLatestTypedEvents());
		// Local, game and subscribed upcoming events are merged, and EventManager picks the final
		// list from the combined set.
		return EventManager.getInstance().getLatest10EventsList(allLatestEvents);
	}

	public List<Event> getAllExpireEvents() {
		List<Event> allExpireEvents = new ArrayList<Event>();
		allExpireEvents.addAll(expireEvents);
		allExpireEvents.addAll(expireGameEvents);
		allExpireEvents.addAll(typedEvents.getExpireTypedEvents());
		// Expired events from all three sources are sorted together by EventManager.
		EventManager.getInstance().sortEvents(allExpireEvents);
		return allExpireEvents;
	}

	public boolean hasMoreLatestEvents() {
		int eventSize = latestEvents.size() + latestGameEvents.size();
		// More than 10 local and game events means more exist; exactly 10 asks EventManager;
		// subscribed events are not counted. Example: 7 local + 3 game = 10 defers to
		// hasMoreEvent, while 8 + 3 = 11 returns true.
		return eventSize > 10 ? true : eventSize == 10 ? EventManager.getInstance().hasMoreEvent() : false;
	}
}
