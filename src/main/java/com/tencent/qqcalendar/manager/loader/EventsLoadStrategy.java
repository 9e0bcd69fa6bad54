/*
 * Loads the logged-in user's subscribed events, choosing between a locally cached JSON response
 * and a fresh server request. loadData does nothing unless a login is present; load then checks a
 * static per-uin timestamp map, parsing the cached string if the last successful fetch for the
 * current uin was under ten minutes ago and calling the server otherwise. Both paths go through
 * the same parse step, which builds TypedEvents and passes them to the listener only when the
 * response's ecode is 0. A successful network response is saved to the cache and stamped in the
 * map, so calls inside the window skip the network.
 */
package com.tencent.qqcalendar.manager.loader;

import com.tencent.qqcalendar.manager.subscription.SubEventParser;
import com.tencent.qqcalendar.manager.subscription.TypedEvents;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsLoadStrategy {
	private static final long MILLISECONDS_10_MIN = 10 * 60 * 1000;
	/**
	 * Static, so the ten-minute window is shared by every instance of the strategy; keyed by uin,
	 * so a uin with no entry always goes to the network.
	 */
	private static Map<String, Long> lastUpdateTimeMap = new HashMap<String,Long>();
	
	public void loadData(final RemoteEventsLoaderListener eventsLoadListener) {
		if (WTLoginManager.getInstance().hasLogined()) {
			load(eventsLoadListener);
		}
	}

	private void load(final RemoteEventsLoaderListener eventsLoadListener) {
		String uin = WTLoginManager.getInstance().getUin();
		if (lastUpdateTimeMap.containsKey(uin)) {
			Long lastUpdateTime = lastUpdateTimeMap.get(uin);
			// The comparison is strict: a difference of 599,999 ms reads the cache, while exactly
			// 600,000 ms goes to the network.
			if (lastUpdateTime > 0 && Calendar.getInstance().getTimeInMillis() - lastUpdateTime < MILLISECONDS_10_MIN ) {
				readFromCache(eventsLoadListener);
			} else {
				readFromNet(eventsLoadListener);
			}
		} else {
			readFromNet(eventsLoadListener);
		}
	}

	private void readFromNet(final RemoteEventsLoaderListener eventsLoadListener) {
	    CGIHelper.getHelper().getSubListForRepresent("0", new HttpRequestlistener (){

			@Override
			public void handleResponse(String response, long coseTime) {
				try {
					JSONObject p = new JSONObject(response);
					// Listeners get onResponse before the cache is written; with a non-zero ecode
					// parse calls nothing, so the listener receives neither callback.
					parse(response, eventsLoadListener);
					if (p.getInt("ecode") == 0) {
						saveToCache(response);
						// Stamped only after parse and save return, so a response that throws or
						// carries a non-zero ecode leaves the next call going to the network.
						lastUpdateTimeMap.put(WTLoginManager.getInstance().getUin(), Calendar.getInstance().getTimeInMillis());
					}
				} catch (Exception e) {
					// Any exception in this block, including a missing ecode field or malformed
					// JSON, reaches the listener as onError with the exception message.
					if (eventsLoadListener != null) {
						eventsLoadListener.onError(e.getMessage());
					}
				}
			}

			@Override
			public void handleError(String msg) {
				LogUtil.e("getSubListForRepresent error:"+msg);
				if (eventsLoadListener != null) {
					eventsLoadListener.onError(msg);
				}
			}
		});
	}
	
	/**
	 * A non-zero ecode is dropped silently: neither onResponse nor onError is called.
	 */
	private void parse(String response,final RemoteEventsLoaderListener eventsLoadListener) throws JSONException {
		JSONObject p = new JSONObject(response);
		int ecode = p.getInt("ecode");
		if (ecode==0) {
				SubEventParser parser = new SubEventParser();
				TypedEvents typedEvents = parser.parse(p);
				if (eventsLoadListener != null) {
					eventsLoadListener.onResponse(typedEvents);
				}
		}
	}
	
	private void readFromCache(final RemoteEventsLoaderListener eventsLoadListener) {
		// Reads under the same key that saveToCache writes.
		String response = LocalStringCache.getLocalCacheByUin("sub_events_json_cache_");
		try {
			// A JSONException from an unreadable cached string is swallowed, so on that path the
			// listener gets no callback at all.
			parse(response, eventsLoadListener);
		} catch (JSONException e) {
		}
	}
	private void saveToCache(String response) {
		LocalStringCache.saveToLocalCache("sub_events_json_cache_", response);
	}
}
