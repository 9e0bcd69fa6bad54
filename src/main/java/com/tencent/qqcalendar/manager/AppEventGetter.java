/*
 * Loads the logged-in user's app events grouped by day, keeping them in an in-memory map backed by
 * a JSON string in a local string cache. getAppEvent either serves cached data through onCache,
 * trying memory first and then parsing the local JSON, or, when online and asked to, fetches from
 * the server. After a fetch it parses the 'app' array, updates memory and the local copy, and
 * answers through onResp. A logout listener registered at construction drops the memory map and
 * expires the local copy for the logged-out uin. A separate flag tells the main screen whether it
 * must reload, and getAppEventEvery5Min chooses between cache and network by the time of the last
 * successful fetch.
 */
package com.tencent.qqcalendar.manager;

import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.util.StringUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppEventGetter {
    /**
     * Built on the first getInstance; its constructor registers the logout listener, so that
     * listener exists only after that first call.
     */
    private static AppEventGetter _instance = null;
    /**
     * Starts true, so the first main-screen check loads data. cacheMainAppData clears it and
     * expireMainAppData sets it again; the loading methods here never read it.
     */
    private boolean mainActivityNeedLoadData = true; // flag to reduce IO
    /**
     * Maps a day string from DateUtil.formatJustDay to the events starting that day. Null means
     * nothing is loaded, which makes getAppEvent read the local JSON and makes
     * getAppEventEvery5Min go to the network.
     */
    private Map<String, List<Event>> appEventCache = null;
    /**
     * Zero means no successful network load has happened in this process. It is set only after
     * onResp, so a cached or failed load leaves it unchanged.
     */
    private long lastUpdateTime = 0; // time in milliseconds of the last app list update

    public static AppEventGetter getInstance() {
        if (_instance == null) {
            _instance = new AppEventGetter();
            LogUtil.d("new AppEventGetter");
        }
        return _instance;
    }

    private AppEventGetter() {
        // to clear cache when logout
        initLogoutListener();
    }

    /**
     * if expire cache, we'll reload data from server if possible then from local cache.
     */
    public void expireMainAppData() {
        mainActivityNeedLoadData = true;
    }
    
    /**
     * may be local cache need to load data from server then from local cache
     * @return boolean
     */
    public boolean needLoadMainData() {
        return mainActivityNeedLoadData;
    }
    
    /**
     * set flag that MainActivity needn't load data
     */
    public void cacheMainAppData() {
        // expireMainAppData can set this flag
        mainActivityNeedLoadData = false;
    }

    /**
     * 监听登出操作, 在登出之后清除缓存的app event数据和从本地缓存中删除数据, 如果有需要话
     */
    private void initLogoutListener() {
        // On each logout the memory map is cleared first, so a following getAppEvent falls back to
        // the local copy, which expireLocalCache has just expired for that uin.
        WTLoginManager.getInstance().addLogoutListener(new WTLoginManager.LogoutListener() {

            @Override
            public void onLogout(String uin) {
                setAppEventCache(null);
                LogUtil.d("logout_listener");
                expireLocalCache(uin);
            }
        });
    }

    /**
     * 读取缓存的app event数据
     * @return Map
     */
    public synchronized Map<String, List<Event>> getAppEventCache() {
        return appEventCache;
    }

    /**
     * 设置app event数据的缓存
     * @param appEvents
     */
    private synchronized void setAppEventCache(final Map<String, List<Event>> appEvents) {
        this.appEventCache = appEvents;
    }

    public interface AppEventListener {
        void onResp(Map<String, List<Event>> appEvents);

        void onCache(Map<String, List<Event>> appEvents);

        void onFail();
    }

    /**
     * Passes getFromNet false, so this overload answers only from memory or the local copy, never
     * from the network.
     */
    public void getAppEvent(AppEventListener listener) {
        getAppEvent(listener, false);
    }

    private void saveToLocalCache(final String appJsonArray) {
        // Stores the raw 'app' array string rather than the grouped map, so reading it back
        // reparses it through jsonToAppList with the caller's limit.
        LocalStringCache.saveToLocalCache("app_json_cache_", appJsonArray);
    }

    private String getFromLocalCache() {
        return LocalStringCache.getLocalCacheByUin("app_json_cache_");
    }
    
    private void expireLocalCache(final String uin) {
        LocalStringCache.expireLocalCache("app_json_cache_", uin);
    }
    
    /**
     * 如果已经登录才提供app event
     * @param listener
     * @param getFromNet
     */        
    public void getAppEvent(final AppEventListener listener, final boolean getFromNet) {
        getAppEvent(listener, getFromNet, -1);
    }
    
    /**
     * The shorter overloads pass limit -1, so no events are dropped. When not logged in, the
     * result is always onFail. When offline or getFromNet is false, the result comes from the
     * memory map, else from the local JSON, else onFail. Otherwise the server is asked, and the
     * listener is called later from the HTTP callback.
     */
    public void getAppEvent(final AppEventListener listener, final boolean getFromNet, final int limit) {
        if (WTLoginManager.getInstance().hasLogined()) {
            if(!NetUtil.hasAvailableNet() || !getFromNet) {
                // The local JSON is parsed only while memory is empty, so a limit passed here has
                // no effect once the map is loaded.
                if(appEventCache==null){
                    final String jsonString = getFromLocalCache();
                    if(!StringUtil.isNullOrEmpty(jsonString)){
                        try {
                            JSONArray japps = new JSONArray(jsonString);
                            // jsonToAppList returns null on any bad entry, which leaves the map
                            // null and ends in onFail below; unparsable JSON throws into the catch
                            // with the same result.
                            setAppEventCache(jsonToAppList(japps, limit));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(appEventCache!=null){
                    listener.onCache(appEventCache);
                } else{
                    listener.onFail();
                }
                
            } else {
                CGIHelper.getHelper().getEvents(Calendar.getInstance(), null, null, new HttpRequestlistener() {

                    @Override
                    public void handleResponse(final String response, final long coseTime) {
                        
                        LogUtil.d("response:" + response);
                        
                        // Logs the response in 1000-character slices. For a 2500-character
                        // response, time is 2 and the loop logs 0-1000, 1000-2000 and 2000-2500;
                        // at exactly 2000 characters the last slice is empty.
                        int time = response.length() / 1000;
                        for (int i = 0; i <= time; i++) {
                            int s = 1 * i * 1000;
                            int e = 1 * (i + 1) * 1000;
                            if (e > response.length()) {
                                e = response.length();
                            }
                            LogUtil.d("response" + i + ":" + response.substring(s, e));
                        }
                        
                        try {
                            JSONObject bo = new JSONObject(response);
                            // A missing 'app' key or malformed JSON throws and ends in onFail,
                            // leaving the memory map and the local copy untouched.
                            JSONArray japps = bo.getJSONArray("app");
                            Map<String, List<Event>> appEvents = jsonToAppList(japps, limit);
                            if(appEvents==null){
                                listener.onFail();
                            } else{
                                // Memory, then the local copy, then the listener are updated in
                                // that order. lastUpdateTime is set only after onResp returns; if
                                // onResp throws, the catch also calls onFail.
                                setAppEventCache(appEvents);
                                saveToLocalCache(japps.toString());
                                listener.onResp(appEvents);
                                lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                            }
                        } catch (Exception e) {
                            listener.onFail();
                        }
                    }

                    @Override
                    public void handleError(final String msg) {
                        listener.onFail();
                    }
                });
            }
        } else {
            listener.onFail();
        }
    }

    /**
     * Converts each entry to an AppEvent, sorts the list with EventManager.CalendarComparator, and
     * groups the events by the day string of their begin time. An empty array gives an empty map,
     * while any missing field or wrong field type returns null.
     */
    private Map<String, List<Event>> jsonToAppList(final JSONArray japps, final int limit){
        try {
            ArrayList<AppEvent> appEventList = new ArrayList<AppEvent>();
            for (int i = 0; i < japps.length(); i++) {
                JSONObject je = japps.getJSONObject(i);
                int id = je.getInt("appid");
                // Server times are in seconds and are scaled to milliseconds: 1700000000 becomes
                // 1700000000000.
                long begin = je.getLong("begin") * 1000;
                String content = je.getString("content");
                long end = je.getLong("end") * 1000;
                String key = je.getString("key");
                int status = je.getInt("status");
                String title = je.getString("title");
                int type = je.getInt("type");
            
                AppEvent e = new AppEvent();
                e.setAppId(id);
                Calendar begincal = Calendar.getInstance();
                begincal.setTimeInMillis(begin);
                e.setBeginTime(begincal);
                Calendar endcal = Calendar.getInstance();
                endcal.setTimeInMillis(end);
                e.setEndTime(endcal);
                e.setContent(content);
                e.setStatus(status);
                e.setTitle(title);
                e.setType(type);
                e.setKey(key);
                
                appEventList.add(e);
            }
            
            final Map<String, List<Event>> map = new HashMap<String, List<Event>>();
            if(appEventList.size()>0){
                Collections.sort(appEventList, new EventManager.CalendarComparator());
                // begin and end are the days of the first and last events in sorted order, taken
                // before any events are removed.
                Calendar begin = DateUtil.getDay(appEventList.get(0).getBeginTime());
                Calendar end = DateUtil.getDay(appEventList.get(appEventList.size() - 1).getBeginTime());
                final int  appEventSize = appEventList.size();
                // test is true for indexes below appEventSize - limit. With 10 events and limit 3,
                // that is indexes 0 to 6, the first 7 of the sorted list.
                if(limit > 0 && limit < appEventSize){
                    ArrayUtils.remove(appEventList, new ArrayUtils.EqualeOP<AppEvent>(){

                        @Override
                        public boolean test(final AppEvent src, int index) {
                            return index < (appEventSize - limit);
                        }});
                }
                
                for (Event event : appEventList) {
                    Calendar cal = DateUtil.getDay(event.getBeginTime());
                    if(cal.before(begin)||cal.after(end)){
                        continue;
                    }
                    
                    // Each day's list is filled in the sorted order of the remaining events.
                    String dateKey = DateUtil.formatJustDay(event.getBeginTime());
                    if(!map.containsKey(dateKey)){
                        map.put(dateKey, new ArrayList<Event>());
                    }
                    
                    map.get(dateKey).add(event);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * set refresh every 5 minutes
     * @param listener
     */
    public void getAppEventEvery5Min(final AppEventListener listener){
        long now = Calendar.getInstance().getTimeInMillis();
        // If the clock is set back before the last update, the age would be negative and the cache
        // would never count as old; resetting to 0 forces a network fetch instead.
        if(now < lastUpdateTime){
            lastUpdateTime = 0;
        }
        // A network fetch is requested only when nothing is in memory, or the last network load is
        // over 5 minutes (300,000 ms) old. With lastUpdateTime 0 and a cached map present, a
        // refresh is forced. Offline, the fetch still falls back to the cache.
        if(appEventCache == null || lastUpdateTime == 0 || (now - lastUpdateTime) > 5*60*1000){
            getAppEvent(listener, true);
        } else{
            getAppEvent(listener);
        }
    }
    
    private static final long MILLISECONDS_5_MIN = 5*60*1000;
}
