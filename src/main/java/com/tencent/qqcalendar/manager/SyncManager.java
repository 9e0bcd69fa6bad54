/*
 * Pushes locally changed calendar events to the server, then pulls server changes made since the
 * last sync. run hands asyncRun to a single-thread executor. asyncRun sets nSyncNum to the number
 * of unsynced events and handles each one: app events are only counted down, and the rest get an
 * add, update or delete. Each result counts down through checkDownLoadEvent, and once the count
 * reaches zero startUpdateFromServer fetches server events. That response is handled on a second
 * single-thread executor, which merges events into the database, refreshes caches and broadcasts
 * an update. isRuning and needRun fold sync requests made during a run into one follow-up run.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventDAO;
import com.tencent.qqcalendar.manager.cache.EventsCache;
import com.tencent.qqcalendar.pojos.ActivityEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.server.converters.EventConverter;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.sync.SyncAction;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager implements SyncAction {
	/**
	 * Per-event results still outstanding before the server fetch may start. The field is static,
	 * while its accessors lock the instance.
	 */
	public static int nSyncNum = 0;
	private static SyncManager manager;
	private static String TAG = "SyncManager";
	ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Fetch responses are handled here one at a time, in arrival order, apart from the thread
	 * running asyncRun.
	 */
	ExecutorService callbackService = Executors.newSingleThreadExecutor();

	public static final String SYNC_NAME = "SyncManager";
	
	/**
	 * Set by run and cleared only in finishRun, after the fetch response or error.
	 */
	private boolean isRuning = false; // 是否开始增量同步
	private boolean needRun = false; // 是否需要重新运行同步

	private Context context = null;

	public static SyncManager getInstance() {
		if (manager == null)
			manager = new SyncManager();
		return manager;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void start() {
	}

	/**
	 * A response is queued onto callbackService. An error ends the run at once, so a pending rerun
	 * can start.
	 */
	HttpRequestlistener getEventListener = new HttpRequestlistener() {
		@Override
		public void handleResponse(final String response, long coseTime) {
			callbackService.execute(new Runnable() {
				
				@Override
				public void run() {
					handleSyncResponse(response);
				}
			});
		}

		@Override
		public void handleError(String msg) {
			finishRun(); // 执行完成
		}
	};

	
	/**
	 * A missing log_level defaults to 100. A synctype of 1 wipes all local event data before
	 * processCalendarEvent, so the response replaces local state. A JSON error skips merging,
	 * reminders, cache and broadcast, but the run still finishes.
	 */
	private void handleSyncResponse(String response) {
		try {
			JSONObject responseObj = new JSONObject(response);
			if(responseObj.has("iswhite")) {
			boolean isWhiteList = (responseObj.getInt("iswhite") == 1);
			int level = 100;
			if(responseObj.has("log_level")) {
				level  = responseObj.getInt("log_level");
			}
			LogUtil.getInstance().setSpecialQQ(WTLoginManager.getInstance().getUin(),isWhiteList, level);
			}
			LogUtil.logDebug("checkDownLoadEvent:response:" + response);
			if(responseObj.has("synctype")) {
				int synctype = responseObj.getInt("synctype");
				if(synctype == 1) {
					LogUtil.logDebug("synctype =" + synctype);
					DaoFactory.getFactory().clearAllEventData();
				}
			}
			processCalendarEvent(responseObj);
			
			AppContext.getApp().getReminder().update();
			
			EventsCache.instance().refresh();
			sendUpdateBroadcast();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finishRun(); // 执行完成
	}

	/**
	 * However many runSync calls came in during the run, they lead to one more run.
	 */
	private void finishRun() {
		isRuning = false;
		if (needRun) {
			needRun = false;
			runSync();
		}
	}
	
	private void sendUpdateBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.tencent.qqcalendar.ExtraVar.update_calendar_list");
		try {
			AppContext.getApp().sendBroadcast(intent);
			LogUtil.logDebug("wren, sync done, send broadcast...");
		} catch (Exception e) {
		}
	}
	/**
	 * Called once per finished event result. Only a call that brings the count to zero or below
	 * goes on to fetch. With three events the count goes 3, 2, 1, 0, and the third result fetches.
	 */
	private void checkDownLoadEvent() {
		descNeedSyncNum();
		startUpdateFromServer();
	}

	/**
	 * 拉取上次同步之后服务器上的日历事件
	 */
	private void startUpdateFromServer() {
		if (getNeedSyncNum() > 0) {
			return;
		}

        long start = System.currentTimeMillis();
        // The fetch starts from the marker IncreaseSyncStatus stored after the last successful
        // merge; the reply goes to getEventListener.
        CGIHelper.getHelper().getEvents(new IncreaseSyncStatus().getLastSyncCalendar(), null, null, getEventListener);
        LogUtil.getInstance().infoToDb("Update events from server, uin=" + WTLoginManager.getInstance().getUin()
        		+ ", cost time: " + (System.currentTimeMillis() - start));
	}

	@Override
	public void runSync() {
		// A request during a run only sets needRun.
		if(isRuning)
			needRun = true;
		else
			run();
	}
	
	public int getNeedSyncNum() {
		synchronized (this) {
			return nSyncNum;
		}
	}

	public void descNeedSyncNum() {
		synchronized (this) {
			nSyncNum--;
		}
	}

	public void setNeedSyncNum(int num) {
		synchronized (this) {
			nSyncNum = num;
		}
	}

	public void run() {

		// Without login, isRuning is not set, so a later runSync calls run again.
		if(!WTLoginManager.getInstance().hasLogined()){
			LogUtil.logDebug("not logined, will NOT sync");
			return;
		}
		
		isRuning = true;
		executorService.execute(new Runnable() {
			public void run() {
				asyncRun();
			}
		});
	}

	private void asyncRun() {
		LogUtil.logDebug("SyncManagerRun");
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// Sync status 0 marks events not yet pushed; add and update set it to 1 on success.
		List<Event> list = dao.getEventsListBySync(0);
		if (getNeedSyncNum() <= 0) {
			// The count is set before any request is sent, so a fast callback cannot bring it to
			// zero before all requests are out. A count still above zero from an earlier run skips
			// this pass.
			setNeedSyncNum(list.size());
			LogUtil.logDebug("nSyncNum: " + nSyncNum);
			for (Event event : list) {
				if (event.isAppEvent()) {
					checkDownLoadEvent();
				} else if (event.getStatus() == -1) {
					deleteEvent(event);
				} else if (event.getFlow() == 0) {
					LogUtil.logDebug("addEvent: " + event.getContent());
					addEvent(event);
				} else {
					LogUtil
							.logDebug("updateEvent:content: " + event.getTitle()
									+ ",repeat:" + event.getRepeat());
					updateEvent(event);
				}
			}
			// With no local changes the count goes from 0 to -1, which passes the check in
			// startUpdateFromServer, so the fetch still runs.
			if (list.size() == 0) {
				checkDownLoadEvent();
			}
			EventsCache.instance().refresh();
		} else {
			LogUtil.logDebug("prevent syncmanager run");
		}
	}

	private void deleteEvent(final Event event) {
		final IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		// A flow of 0 means the server never assigned one, since addEvent stores it. Such an event
		// is deleted locally only.
		if (event.getFlow() == 0) {
			dao.deleteEvent(event, 1);
			checkDownLoadEvent();
		} else {
			CGIHelper.getHelper().deleteEvent(event, new HttpRequestlistener() {
				private boolean handledError = false;

				@Override
				public void handleResponse(String response, long coseTime) {
					dao.deleteEvent(event, 1);
					checkDownLoadEvent();
				}

				@Override
				public void handleError(String msg) {
					// handledError makes a repeated error callback count down only once. The local
					// delete happens even when the server delete fails.
					if (!handledError) {
						handledError = true;
						checkDownLoadEvent();
						dao.deleteEvent(event, 1);
					}
				}
			});
		}
	}

	private void addEvent(final Event event) {
		final IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		CGIHelper.getHelper().addScheduleEvent(event,
				new HttpRequestlistener() {
					private boolean handledError = false;

					@Override
					public void handleResponse(String response, long coseTime) {
						LogUtil.logDebug("add event response" + response);
						try {
							JSONObject responseObj = new JSONObject(response);
							int code = responseObj.getInt("code");
							// On success the server flow is stored and the event is marked synced,
							// so later runs do not push it again. On a non-zero code or bad body
							// it stays unsynced and is retried next run.
							if (code == 0) {
								long flow = responseObj.getLong("flow");
								responseObj.getInt("localflow");
								event.setFlow(flow);
								event.setSyncStatus(1);
								dao.updateEvent(event);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						checkDownLoadEvent();
					}

					@Override
					public void handleError(String msg) {
						if (!handledError) {
							handledError = true;
							checkDownLoadEvent();
						}
					}
				});
	}

	private void updateEvent(final Event event) {
		final IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		CGIHelper.getHelper().updateEvent(event, new HttpRequestlistener() {
			private boolean handledError = false;

			@Override
			public void handleResponse(String response, long coseTime) {
				LogUtil.logDebug("updateEvent:response:" + response);
				try {
					JSONObject responseObj = new JSONObject(response);
					int code = responseObj.getInt("code");
					// Only code 0 marks the event synced. In every case the result still counts
					// down.
					if (code == 0) {
						event.setSyncStatus(1);
						LogUtil.logDebug("updateEvent:response:success");
						dao.updateEvent(event);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				checkDownLoadEvent();
			}

			@Override
			public void handleError(String msg) {
				if (!handledError) {
					handledError = true;
					checkDownLoadEvent();
				}
			}
		});
	}

	private void processAppEvent(JSONObject responseObj) throws JSONException {
		List<Event> appEventList = new ArrayList<Event>();
		// 删除本地缓存应用事件
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		List<Event> localEventList = dao.getAllEvents();
		for (int i = 0; i < localEventList.size(); i++) {
			// Types above 100 are treated as app events, and all of them are removed before the
			// server's app array is parsed and saved.
			if (localEventList.get(i).getType() > 100) {
				dao.deleteEvent(localEventList.get(i), 1);
			}
		}
		// 转换应用事件，保存到数据库
		JSONArray eventArray = responseObj.getJSONArray("app");
		int eventLen = eventArray.length();
		for (int i = 0; i < eventLen; i++) {
			JSONObject jEvent = eventArray.getJSONObject(i);
			Event event = EventConverter.convertAppEvent(jEvent);
			appEventList.add(event);
		}
		DaoFactory.getFactory().getEventDAO().updateAppEvents(appEventList);
	}

	private void processCalendarEvent(JSONObject responseObj)
			throws JSONException {
		List<Event> calendarEventList = new ArrayList<Event>();
		// Without a calendar key, an empty list is saved and the sync time can still be stored.
		if (responseObj.has("calendar")) {
			EventsCache.instance().refresh();
			IEventDAO dao = DaoFactory.getFactory().getEventDAO();
			List<Event> localEventList = dao.getAllEvents();
			JSONArray eventArray = responseObj.getJSONArray("calendar");
			int eventLen = eventArray.length();
			for (int i = 0; i < eventLen; i++) {
				JSONObject jEvent = eventArray.getJSONObject(i);
				LogUtil.logDebug("process event, json string is: "
						+ jEvent.toString());
				Event event = EventConverter.convertCalendarEvent(jEvent);
				LogUtil.logDebug("Last Sync: cEvent is "
						+ (event == null ? "null" : "not null"));
				// 同步日程事件，判断服务端事件在本地数据库中是否存在
				if (event != null) {
					boolean flag = false;
					int index=0;
					for (index = 0; index < localEventList.size(); index++) {
						// Server and local events are matched by flow. When nothing matches, index
						// ends at the list size and is used only when flag is set.
						if (localEventList.get(index).getFlow() == event
								.getFlow()) {
							flag = true;
							// A server event marked deleted removes the local copy and is deleted
							// on the server with no listener.
							if (event.getStatus() == -1) {
								dao.deleteEvent(localEventList.get(index), 1);
								CGIHelper.getHelper().deleteEvent(event, null);
							}
							break;
						}
					}
					if (event.getStatus() != -1){
						event.setUin(WTLoginManager.getInstance()
								.getUin());
						// 如果已存在本地，则比较修改时间
						if (flag) {
							LogUtil.logDebug("index="+index+"flag="+(flag ? 1 : 0)+" "+event.getFlow()+" "+"com:"+localEventList.get(index).getModifyTime() +" "+ event.getModifyTime());
							// The newer modify time wins. E.g. local 100 against server 120 stores
							// the server copy under the local id. The local sound path is kept for
							// types 1 and 3, and local extension fields are kept when non-empty.
							if (localEventList.get(index).getModifyTime() < event
									.getModifyTime()) {
								Event localEvent = localEventList.get(index);
								event.setId(localEvent.getId());
								// 保留本地闹钟事件的声音设置
								if (localEvent.getType() == 1
										|| localEvent.getType() == 3) {
									event.setSoundPath(localEvent.getSoundPath());
								}
								String extFields = localEvent.getExtFieldsStr();
								if(!TextUtils.isEmpty(extFields)) {
									event.setExtFieldsStr(extFields);
								}
								DaoFactory.getFactory().getEventDAO()
										.updateEvent(event);
							}
						} else {
							LogUtil.logDebug("Last Sync need add to local:flow = "+event.getFlow());
							calendarEventList.add(event);
						}
					}
				}
			}
		}
		// The sync time moves forward only if the batch of new events saves, so a failed save
		// repeats the same window next fetch.
		boolean result = DaoFactory.getFactory().getEventDAO().updateCalendarEvents(calendarEventList);
		if(result) {
			rememberLastSyncTime(responseObj);
		}
	}
	
	private void rememberLastSyncTime(JSONObject responseObj) throws JSONException {
		// Without "now" the marker stays, and the next fetch covers the same period again.
		if(responseObj.has("now")) {
			String nowString = responseObj.getString("now");
			IncreaseSyncStatus policy = new IncreaseSyncStatus();
			policy.rememberLastSyncTime(nowString); 
		}
	}

	private void processActivityEvent(JSONObject responseObj)
			throws JSONException {
		List<String> existActivityEvent = new ArrayList<String>();
		IEventDAO dao = DaoFactory.getFactory().getEventDAO();
		List<Event> localEventList = dao.getAllEvents();
		for (Event event : localEventList) {
			// Type 8 events are keyed as flow-uin, matching the eid-huin key built from each
			// server party entry.
			if (event.getType() == 8) {
				ActivityEvent activityEvent = (ActivityEvent) event;
				existActivityEvent.add(event.getFlow() + "-" + event.getUin());
			}
		}
		// 同步日程事件，判断服务端事件在本地数据库中是否存在
		JSONArray eventArray = responseObj.getJSONArray("party");
		int eventLen = eventArray.length();
		List<Event> newEvent = new ArrayList<Event>();
		for (int i = 0; i < eventLen; i++) {
			JSONObject jEvent = eventArray.getJSONObject(i);
			String id = jEvent.getString("eid") + "-" + jEvent.getString("huin");
			// Only parties with no local copy are converted and saved; existing ones are left as
			// they are.
			if (!existActivityEvent.contains(id)) {
				newEvent.add(EventConverter.convertActivityEvent(jEvent));
			}
		}
		dao.saveEvents(newEvent);
	}
}
