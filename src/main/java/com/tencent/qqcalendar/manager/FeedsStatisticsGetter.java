/*
 * Fetches the home-screen reminder counts (for example likes and mentions of me) from the server,
 * caches them, and pushes them to registered listeners. A single instance is created lazily, and
 * its constructor registers a logout hook that resets the cache to null. getFeedsStatistics sends
 * a request only when the user is logged in and a network is available. It parses the JSON reply
 * into a FeedsStatistics, hands it to the per-call listener, then stores it and notifies every
 * registered listener. startRepeatGet and stopRepeatGet resume and stop a RepeateRunner that
 * repeats the same fetch with no per-call listener.
 */
package com.tencent.qqcalendar.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.RepeateRunner;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 *  首页提醒的数字统计,如赞，艾特我
 */
public class FeedsStatisticsGetter {
	private static FeedsStatisticsGetter _instance = null;
	/**
	 * Creates the instance on the first call with no locking; later calls return that same object.
	 */
	public static FeedsStatisticsGetter getInstance() {
		if (_instance == null) {
			_instance = new FeedsStatisticsGetter();
		}
		return _instance;
	}
	
	/****************数据定义*******************/
	private static final String KEY_COUNT = "count";
	private static final String KEY_ATME = "atme";	//艾特我的
	private static final String KEY_FRIEND = "friend";
	private static final String KEY_FLAG = "flag";
	private static final String KEY_CODE = "code";	//返回码
	
	/**
	 * Parcel layout is four ints in field order, with the booleans written as 1 or 0;
	 * createFromParcel must read them back in exactly this order.
	 */
	public static class FeedsStatistics implements Parcelable{
		public int msgBoxAndMeCount = 0;
		public int myFeedsCount = 0;
		public boolean friendHasNewFeed = false;
		public boolean leftHasNewFeed = false;

		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(msgBoxAndMeCount);
			dest.writeInt(myFeedsCount);
			dest.writeInt(friendHasNewFeed?1:0);
			dest.writeInt(leftHasNewFeed?1:0);
		}
		public static final Parcelable.Creator<FeedsStatistics> CREATOR = new Creator<FeedsStatistics>() {
			@Override
			public FeedsStatistics createFromParcel(Parcel source) {
				FeedsStatistics _st = new FeedsStatistics();
				_st.msgBoxAndMeCount = source.readInt();
				_st.myFeedsCount = source.readInt();
				// Any positive int reads back as true, so the 1/0 written above round-trips.
				_st.friendHasNewFeed = source.readInt()>0?true:false;
				_st.leftHasNewFeed = source.readInt()>0?true:false;
				return _st;
			}
			@Override
			public FeedsStatistics[] newArray(int size) { 
				return null; 
			}
		};
		
	}
	
	//数据回调监听器
	public interface FeedsStatisticsSucListener{
		public void onResp(FeedsStatistics data);
	}
	public interface FeedsStatisticsListener extends FeedsStatisticsSucListener{
		public void onFail();
	}
	
	/*****************数据缓存****************/
	private FeedsStatistics cacheData = null;
	/**
	 * Notified in insertion order on each successful fetch and on logout; adding the same listener
	 * twice makes it fire twice.
	 */
	private List<FeedsStatisticsSucListener> listeners = new ArrayList<FeedsStatisticsSucListener>();
	
	
	/******************定时运行程序******************/
	private RepeateRunner repeatRunner = new RepeateRunner(300, new Runnable(){
		@Override
		public void run() {
			getFeedsStatistics(null);
		}
	});
	
	//最近一次更新时间
	long lastUpdateTime = 0;
	
	/*************逻辑代码 *****************************/
	private FeedsStatisticsGetter() {
		initLogoutListener();
	}
	
	private void initLogoutListener() {
		WTLoginManager.getInstance().addLogoutListener(new WTLoginManager.LogoutListener() {
			public void onLogout(String uin) {
				// Listeners receive null here, so every onResp implementation must accept null
				// data.
				setFeedsStatistics(null);
			}
		});
	}
	
	private void setFeedsStatistics(FeedsStatistics data) {
		cacheData = data;
		LogUtil.d("set feeds statistics");
		if (listeners!=null)
			for(int i=0; i<listeners.size(); i++) {
				listeners.get(i).onResp(cacheData);
			}
	}
	
	public FeedsStatistics getCachedData() {
		return cacheData;
	}
	
	public void addListener(FeedsStatisticsSucListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(FeedsStatisticsSucListener listener){
		if (listener != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * 返回数据为null表明不需要处理,即数据不更新
	 * @param json
	 * @return
	 */
	private FeedsStatistics jsonToFeedsStatistics(JSONObject json) {
		FeedsStatistics data = new FeedsStatistics();
		try {
			if (json.has(KEY_CODE) && json.getInt(KEY_CODE) != 0) {
				return null;
			}
			if (json.has(KEY_COUNT)) {
				data.msgBoxAndMeCount = json.getInt(KEY_COUNT);
			}
			if (json.has(KEY_ATME)) {
				data.myFeedsCount = json.getInt(KEY_ATME);
			}
			if (json.has(KEY_FRIEND)) {
				// Only exactly 1 counts as true; 2 gives false.
				data.friendHasNewFeed = json.getInt(KEY_FRIEND)==1;
			}
			if (json.has(KEY_FLAG)) {
				data.leftHasNewFeed = json.getInt(KEY_FLAG)==1;
			}
		} catch (Exception e) {
			LogUtil.d("return null data");
			return null;
		}
		
		return data;
	}
	/**
	 * On success the per-call listener sees the data before the cache and the registered listeners
	 * are updated.
	 */
	public void getFeedsStatistics(final FeedsStatisticsListener listener) {
		if(WTLoginManager.getInstance().hasLogined() && NetUtil.hasAvailableNet())
			CGIHelper.getHelper().getNewReminder(0, new HttpRequestlistener() {
				@Override
				public void handleResponse(String response, long forTag) {
					LogUtil.d("response:" + response);
					try {
						JSONObject json = new JSONObject(response);
						FeedsStatistics data = jsonToFeedsStatistics(json);
						if (data == null) {	//非正常返回
							if (listener != null)
								listener.onFail();
						} else {		//正常返回
							if (listener != null)
								listener.onResp(data);
							setFeedsStatistics(data);
							lastUpdateTime = Calendar.getInstance().getTimeInMillis();
						}
					} catch(Exception e) {
						LogUtil.d("exception");
						if (listener != null)
							listener.onFail();
					}
				}
				@Override
				public void handleError(String msg) {
					if (listener != null)
						listener.onFail();
				}
			});
		else
			if (listener != null) listener.onFail();
	}

	
	public void startRepeatGet() {
		repeatRunner.resume();
	}
	
	public void stopRepeatGet() {
		repeatRunner.stop();
	}
	
	
	
}
