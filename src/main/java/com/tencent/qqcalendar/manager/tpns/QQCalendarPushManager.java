/*
 * Lazily created singleton that connects the app to the push SDK. startPushService broadcasts the
 * SDK action and, outside the push service's own process, initialises WTLoginManager.
 * registerTPushService then registers with the uin and skey that WTLoginManager holds, and does
 * nothing while either is null. unregisterTPushService unregisters with the token the SDK
 * currently holds. Both register and unregister report their outcome only through debug logs, so
 * callers get no result back.
 */
package com.tencent.qqcalendar.manager.tpns;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.IOperateCallback;
import com.tencent.android.tpush.PushManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.wtlogin.WTLoginManager;

/**
 * 推送管理类
 */
public class QQCalendarPushManager {
	
	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from each
	 * creating an instance.
	 */
	private static QQCalendarPushManager instance = null;
	
	private final static long accessId = 1100L;
	private final static String accessKey = "YOUR_TPNS_ACCESS_KEY";
	
	private QQCalendarPushManager(){
	}
	
	/**
	 * 单例模式获取推送管理实例
	 * @return 推送管理实例
	 */
	public static synchronized QQCalendarPushManager getInstance(){
		if(instance == null){
			instance = new QQCalendarPushManager();
		}
		return instance;
	}
	
	/**
	 * 启动推送服务
	 * @param context
	 */
	public void startPushService(Context context){
		// 每次启动时给推送发送广播
		context.sendBroadcast(new Intent("com.tencent.android.tpush.action.SDK"));
		String processName = getCurrentProcesssName(context);
		// Login initialisation runs only outside the push service's own process. If no running
		// process matches this pid, the name is the empty string and init still runs.
		if(!processName.equals("com.tencent.qqcalendar:tpush_service")){
			WTLoginManager.getInstance().init(context);
		}
	}
	
	private String getCurrentProcesssName(Context context){
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningAppProcessInfo appProcess: mActivityManager.getRunningAppProcesses()){
			if(appProcess.pid == pid){
				return appProcess.processName;
			}
		}
		return "";
	}
	
	/**
	 * 推送服务注册(已登录)
	 */
	public void registerTPushService(){
		String uin = WTLoginManager.getInstance().getUin();
		String ticket = WTLoginManager.getInstance().getSkey();
		// Type 1 tells registerPush that the ticket passed with it is the skey fetched above.
		int ticketType = 1; // 默认以[skey]方式注册
		String qua = "QQCalendar_2_3_0";
		if(uin != null && ticket != null){
			LogUtil.d("tpns regist->uin:" + uin + ",accessId:" + accessId);
			// 注册推送服务
			PushManager.getInstance().registerPush(AppContext.getApp(), accessId, accessKey, uin, ticket, ticketType, qua, new IOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtil.d("tpns register success");
				}
				
				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtil.d("tpns register fail");
				}
			});
		}else{
			LogUtil.d("not login,do not need to regist");
		}
	}
	
	/**
	 * 推送服务取消注册
	 */
	public void unregisterTPushService(){
		LogUtil.d("tpns unregist");
		try{
			// Unregistering needs the token the SDK currently holds. Any exception from fetching
			// it or from unregisterPush is logged, not thrown to the caller.
			String token = PushManager.getInstance().getToken(AppContext.getApp());
			PushManager.getInstance().unregisterPush(AppContext.getApp(), accessId, accessKey, token, new IOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtil.d("tpns unregister success");
				}
				
				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtil.d("tpns unregister fail");
				}
			});
		}catch(Exception e){
			LogUtil.e("tpns unregister fail,error:" + e.toString());
		}
	}
	
}
