/*
 * Syncs the current account's subscription list from the server and reads it back from local
 * storage. sync hands syncRunner to a background thread, which asks for changes since the last
 * recorded sync time. The response listener stores each subscription's JSON keyed by sub_id and
 * advances that time only after a successful save. Network errors reschedule the same request
 * after 30 seconds, and an optional ResponseListener hears of success or failure.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.text.TextUtils;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.SubscriptionDataDAOImpl;
import com.tencent.qqcalendar.manager.IncreaseSyncStatus;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.wtlogin.WTLoginManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDataLoader {
	public interface ResponseListener{
		void onSuccess();
		void onError(String msg);
	}
	private final SubscriptionDataDAOImpl dataDAO;
	private final IncreaseSyncStatus increaseSyncStatus;
	/**
	 * The executor is static, so requests from every loader run one at a time on the same thread.
	 */
	private static final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	/**
	 * This listener is replaced on each sync(listener) call, so callbacks go to whichever listener
	 * was set last.
	 */
	private ResponseListener responseListener;
	
	public SubscriptionDataLoader(){
		String uin = WTLoginManager.getInstance().getUin();
		// The key includes the uin, so each account keeps its own sync time.
		increaseSyncStatus = new IncreaseSyncStatus(String.format("%s_%s", "sub_get_list_last_sync_time", uin));
		dataDAO = DaoFactory.getFactory().getSubscriptionDataDAO();
	}
	
	public void sync(ResponseListener responseListener){
		this.responseListener = responseListener;
		sync();
	}
	public boolean hasData(){
		// True once any sync time has been recorded, which happens only after a successful save.
		return !TextUtils.isEmpty(increaseSyncStatus.getLastSyncTime());
	}
	public void sync(){
		// Without a login nothing is queued and no listener is called.
		if(WTLoginManager.getInstance().hasLogined()){
			service.execute(syncRunner);
		}
	}
	
	private Runnable syncRunner = new Runnable(){
		@Override
		public void run() {
			String uin = WTLoginManager.getInstance().getUin();
			if(!TextUtils.isEmpty(uin)){
				CGIHelper.getHelper().getSubList(increaseSyncStatus.getLastSyncTime(), new SubscriptionResponseListener());
			}
		}
	};
	
	private class SubscriptionResponseListener extends HttpRequestlistener{
		@Override
		public void handleResponse(String response, long coseTime) {
			try {
				JSONObject json = new JSONObject(response);
				int ecode = json.getInt("ecode");
				String msg = json.getString("msg");
				if(ecode == 0){
					JSONArray subList = json.getJSONArray("sub_list");
					// Entries are keyed by sub_id, so a duplicate id keeps the later entry.
					Map<String, String> subListMap = new TreeMap<String, String>();
					int length = subList.length();
					for(int i = 0; i < length; i++){
						try {
							JSONObject sub = subList.getJSONObject(i);
							String sub_id = sub.getString("sub_id");
							subListMap.put(sub_id, sub.toString());
						} catch (JSONException e) {
							LogUtil.e(e.getMessage());
						}
					}
					// An empty list leaves the sync time unchanged but still reports success.
					if(!subListMap.isEmpty()){
						boolean result = dataDAO.saveAll(WTLoginManager.getInstance().getUin(),subListMap);
						// If the save fails the sync time is not advanced, so the next sync asks
						// for the same range again.
						if(result){
							long max_time = json.getLong("max_time");
							increaseSyncStatus.rememberLastSyncTime(String.valueOf(max_time));
						}
					}
					if(responseListener != null){
						responseListener.onSuccess();
					}
				}else{
					LogUtil.f().E(String.format("sub_get_list has Error, ecode=%s, message=%s",ecode, msg));
					if(responseListener != null){
						responseListener.onError(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(responseListener != null){
					responseListener.onError(e.getMessage());
				}
			}
		}
		@Override
		public void handleError(String reason) {
			// A new retry is scheduled after each failure, for as long as the request keeps
			// failing.
			service.schedule(syncRunner, 30, TimeUnit.SECONDS);
			if(responseListener != null){
				responseListener.onError(reason);
			}
		}
	}

	public List<String> getAll() {
		return dataDAO.getAll(WTLoginManager.getInstance().getUin());
	}

	public String getSubscriptionBySubId(String subId) {
		return dataDAO.get(WTLoginManager.getInstance().getUin(), subId);
	}
}
