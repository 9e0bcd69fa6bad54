/*
 * Persists one account's last incremental-sync timestamp in the app preferences cache under the
 * key "<prefix>_<uin>". rememberLastSyncTime checks that the server value is numeric before
 * storing it. getLastSyncTime reads it back as a normalized string, and getLastSyncCalendar turns
 * it into a Calendar by treating it as seconds. clearTime deletes it. With no logged-in uin or no
 * cache, reads return "" and writes do nothing.
 */
package com.tencent.qqcalendar.manager;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 保存设备 与服务器之间的增量同步状态，比如上次同步时间
 */
public class IncreaseSyncStatus {
	/**
	 * Separates independent sync records; the no-argument constructor uses
	 * SYNC_MANAGER_LAST_SYNC_TIME.
	 */
	private String keyPrefix;  
	
	public IncreaseSyncStatus(String keyPrefix){
		this.keyPrefix=keyPrefix;
	}
	
	public IncreaseSyncStatus() {
		this(SYNC_MANAGER_LAST_SYNC_TIME);
	}
 
	/***********************************************************/
	/*
	 * 增量同步相关的方法
	 */
	private static final String SYNC_MANAGER_LAST_SYNC_TIME = "sync_manager_last_sync_time"; 
	
	// 获得增量同步上次同步时间
	public String getLastSyncTime() {
		// Returns "" when the cache, the key or the stored value is missing, or when the value is
		// not a long; parsing and reformatting turns "0012" into "12".
		SharedPreferencesCache cache = getSharedPreferencesCache();
		if (cache == null)
			return "";
		String key = getKey();
		if (key == null)
			return "";

		String lastSyncTimeString = cache.get(key);
		if (lastSyncTimeString == null) {
			return "";
		}
		String lastSyncTime = "";
		try {
			long time = Long.parseLong(lastSyncTimeString);
			lastSyncTime = String.valueOf(time);
		} catch (Exception e) {
		}
		
		return lastSyncTime;
	}
	
	//获取上次同步的时间
	public Calendar getLastSyncCalendar(){
		Calendar resCal =null;
		String lastSyncTime=getLastSyncTime();
		if(lastSyncTime!=null&&!lastSyncTime.equals("")){
			try {
				long timeLong=Long.parseLong(lastSyncTime);
				resCal=Calendar.getInstance();
				// Multiplies by 1000, so a stored 60 becomes 60000 ms after the epoch.
				resCal.setTimeInMillis(timeLong*1000);
			} catch (Exception e) {
				resCal=null;
			}
				
		}
		return resCal;
	}
	/** 记录本次增量同步时间，由服务器返回
	 * @throws JSONException */
	public void rememberLastSyncTime(String lastUpdateTime) throws JSONException {
		// A null, empty or non-numeric value leaves the stored time unchanged.
		if(lastUpdateTime==null||lastUpdateTime.equals(""))
			return;
		long lastSycTimeLong=0;
		try {
			lastSycTimeLong=Long.parseLong(lastUpdateTime);
		} catch (NumberFormatException e1) {
			LogUtil.f().E("remember last sync time has an error.");
			return;
		}
		
		SharedPreferencesCache cache = getSharedPreferencesCache();
		if (cache == null)
			return;

		String key = getKey();
		if (key == null)
			return;

		LogUtil.e("Remember Last Sync Time: " + lastSycTimeLong);
		cache.put(key, String.valueOf(lastSycTimeLong));
	}

	private String getKey() {
		String loginedUin = WTLoginManager.getInstance().getUin();
		if (loginedUin == null)
			return null;
		// For example, the default prefix with uin "12345" gives
		// "sync_manager_last_sync_time_12345", so each logged-in account has its own record.
		return String.format("%s_%s", this.keyPrefix, loginedUin);
	}

	private static SharedPreferencesCache getSharedPreferencesCache() {
		BaseApp app = AppContext.getApp();
		if (app == null)
			return null;
		SharedPreferencesCache sharedPreferencesCache = app
				.getPreferencesCache();
		if (sharedPreferencesCache == null)
			return null;
		return sharedPreferencesCache;
	}
	
	//清除同步时间
	public void clearTime(){
		String key=getKey();
		if(key!=null){
			SharedPreferencesCache preferencesCache=getSharedPreferencesCache();
			preferencesCache.remove(key);
		}
	} 
}
