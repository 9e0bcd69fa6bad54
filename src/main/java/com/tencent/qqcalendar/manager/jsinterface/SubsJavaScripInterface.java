/*
 * Connects a web page's JavaScript to native calendar features. Each public method takes a
 * requestId from the page and does its work: it reads the launching Intent's url_params extra,
 * calls CGIHelper or ResourceGetter, or queries login and app state. It then replies through
 * onRequestFinish or onRequestError. Both post a message with what = 101 to the shared Handler,
 * and its obj is a javascript: URL that calls a platform.external callback with that requestId.
 * Network calls reply later from their listeners, while local queries reply before the method
 * returns.
 */
package com.tencent.qqcalendar.manager.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.DefaultConstants;
import com.tencent.qqcalendar.manager.activitymanager.NetTrafficManager;
import com.tencent.qqcalendar.manager.subscription.SubManager;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.resource.ResourceGetter;
import com.priridor.resource.ResourceGetter.RequestWrapper;
import com.priridor.util.InterAppUtil;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide interfaces for JavaScript call
 *
 */ 		
public class SubsJavaScripInterface {
	
	// Error code defined for temporary use
	private static final int SIMPLE_ERROR_CODE = -123456;
	
	// For gift platform
    private static final String GIFT_PLATFORM_APPID = "200";

	// The program's own servers: the only hosts a page's request may carry the user's tickets to
	private static final List<String> TICKET_HOSTS = Arrays.asList(DefaultConstants.CGI.HOST,
			"calendar.snsapp.qq.com", "subscribe.example", "hydra.example");
    
	/**
	 * Several methods cast this to Activity to read its Intent, so callers of those methods must
	 * pass an Activity.
	 */
	private Context context = null;
	/**
	 * Every reply from this class is posted here as a message with what = 101.
	 */
	private Handler handler = null;
	public SubsJavaScripInterface(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Expects url_params to be a JSON object with appid, item_id, tag_id and tpl_id, plus an
	 * optional old_flag that is sent as an empty string when absent; a missing required key or
	 * unparsable extra throws inside the try and is reported as an error.
	 */
	public void getSubscriptionList(final String requestId){
		Activity activity = (Activity)context;
		final String subJson = activity.getIntent().getStringExtra("url_params");
		JSONObject json;
		try {
			json = new JSONObject(subJson);
			String oldFlag = "";
			if(json.has("old_flag"))
			{
				oldFlag = json.getString("old_flag");
			}
			ArrayList<MSFNameValuePair> pairs = new ArrayList<MSFNameValuePair>();
			pairs.add(new MSFNameValuePair("old_flag", oldFlag));
			
			String tplId = json.getString("tpl_id");
			CGIHelper.getHelper().getSub(json.getString("appid"), json.getString("item_id"), 
					json.getString("tag_id"), tplId,pairs,new HttpRequestlistener() {
						@Override
						public void handleResponse(String data, long cosTime) {
							try {
								JSONObject json = new JSONObject(data);
								int code = json.getInt("ecode");
								// Only ecode 0 counts as success: the sub object is passed through
								// SubManager.addAppInstallItem and returned as a string, while any
								// other code or a malformed body reports an error.
								if(0 == code)
								{
									String sub = json.getJSONObject("sub").toString();
									sub = SubManager.addAppInstallItem(context, sub);
									onRequestFinish(requestId,sub);
								}
								else
								{
									onRequestError(requestId);
								}
							} catch (JSONException e) {
								onRequestError(requestId);
								LogUtil.e(e.getMessage());
							}
						}
						
						@Override
						public void handleError(String arg0) {
							onRequestError(requestId);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			onRequestError(requestId);
		}
	}
	
	
	public void syncSubscriptionList(final String requestId)
	{
		SubscriptionDataLoader loader = new SubscriptionDataLoader();
		loader.sync(new SubscriptionDataLoader.ResponseListener() {
			@Override
			public void onSuccess() {
				// A successful sync is reported as {"result":1}; a failure goes to the error
				// callback and the message is dropped.
				onRequestFinish(requestId, getSimpleResponseResult(true));
			}

			@Override
			public void onError(String msg) {
				onRequestError(requestId);
			}
		});
	}
	
	
	public void getNetwork(final String requestId)
	{
		boolean hasNetwork = NetUtil.hasAvailableNet();
		String type = NetTrafficManager.getNetType();
		// The reply looks like {"hasNetwork":true,"type":...}, with the type string taken from
		// NetTrafficManager.
		JSONObject result = new JSONObject();
		try {
			result.put("hasNetwork", hasNetwork);
			result.put("type", type);
			onRequestFinish(requestId,result.toString());
		} catch (JSONException e) {
			onRequestError(requestId);
		}
	}
	
	public void getParams(final String requestId)
	{
		Activity activity = (Activity)context;
		String subJson = activity.getIntent().getStringExtra("url_params");
		// Returns the url_params extra unparsed; if the extra is absent the value is null, and
		// JSONObject.put then leaves the reply without a result key.
		onRequestFinish(requestId, subJson);
	}
	
	/**
	 * Duihuan  gift  interface
	 */		 
	public void exchangeGameGift(final String requestId, int appId)
	{
		final String skey = WTLoginManager.getInstance().getSkey();
		final String uin = WTLoginManager.getInstance().getUin();
		Application appObject = DaoFactory.getFactory().getApplicationDAO().getApplicationById(appId);
		// The exchange needs an activity on the app record and a logged-in user with both skey and
		// uin; otherwise the page gets the literal {error} through the finish callback, not the
		// error callback.
		if(appObject.hasActivity() && !TextUtils.isEmpty(skey) && !TextUtils.isEmpty(uin))
		{
			// Besides the user signature params, the request posts the activity id, the fixed gift
			// platform appid and the pack id.
			ResourceGetter.RequestWrapper reqWrapper = getRequestWrapperWithUserSig("http://hydra.example/cgi-bin/activity/exchange_gift",null);
			reqWrapper.addPostParams("actid", appObject.getActivityId());
			reqWrapper.addPostParams("appid", GIFT_PLATFORM_APPID);
			reqWrapper.addPostParams("packid", String.valueOf(appObject.getPackId()));
			// Response and error bodies both go to onRequestFinish, so the page must inspect the
			// data to tell them apart.
			reqWrapper.listener = new HttpRequestlistener() {
				@Override
				public void handleResponse(String data, long cosTime) {
					onRequestFinish(requestId,data);
				}

				@Override
				public void handleError(String data) {
					onRequestFinish(requestId,data);
				}
			};
			ResourceGetter rg = ResourceGetter.getInstance();
			rg.requestCGI(reqWrapper);
		}
		else
		{
			onRequestFinish(requestId, "{error}");
		}
	}
	
	public void doHttpRequest(final String requestId, String url,
			String params, final String method) {
		// Only urls whose host is in TICKET_HOSTS go on, because every request built here carries
		// the user's a2key, sid and uin; any other host, or a url with no host, gets an error
		// reply before anything is sent.
		if (!TICKET_HOSTS.contains(Uri.parse(url).getHost())) {
			onRequestError(requestId);
			return;
		}
		RequestWrapper repWrapper = getRequestWrapperWithUserSig(url, method);
		// The page's own parameters are appended after the signature params.
		repWrapper = addPostParams(repWrapper, params);
		repWrapper.listener = new HttpRequestlistener() {
			@Override
			public void handleResponse(String data, long cosTime) {
				onRequestFinish(requestId,data);
			}
			
			@Override
			public void handleError(String data) {
				onRequestFinish(requestId, data);
			}
		};
		ResourceGetter rg = ResourceGetter.getInstance();
		rg.requestCGI(repWrapper);
	}
	
	public void getCurrentSubscription(String requestId) {
		try {
			// Exceptions thrown while reading url_params, such as a missing extra or too few
			// parts, are caught here and reported as an error.
			getCurrentSubFromServer(requestId);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			onRequestError(requestId);
		} 
	}
	
	private void getCurrentSubFromServer(final String requestId){

		Activity activity = (Activity)context;
		// Here url_params is a pipe-separated string in the order appid|tpl_id|tag_id|item_id, so
		// 353|1|0|7 gives appId 353, tplId 1, tagId 0 and itemId 7; the pipe is escaped because
		// split takes a regex.
		String[] ids = activity.getIntent().getStringExtra("url_params").split("\\|");
		final String appId = ids[0];
		final String tplId = ids[1];
		final String itemId = ids[3];
		final String tagId = ids[2];
		
		// Handles the response the same way getSubscriptionList does, but sends no old_flag
		// parameter.
		CGIHelper.getHelper().getSub(appId, itemId, tagId, tplId, new HttpRequestlistener() {
			@Override
			public void handleResponse(String data, long cosTime) {
				try {
					JSONObject json = new JSONObject(data);
					int code = json.getInt("ecode");
					if(0 == code)
					{
						String sub = json.getJSONObject("sub").toString();
						sub = SubManager.addAppInstallItem(context, sub);
						onRequestFinish(requestId,sub);
					}
					else
					{
						onRequestError(requestId);
					}
				} catch (JSONException e) {
					onRequestError(requestId);
					LogUtil.e(e.getMessage());
				}
			}
			
			@Override
			public void handleError(String arg0) {
				onRequestError(requestId);
			}
		});
	}
	
	/**
	 * Start an application
	 * @param requestId javascript    Identify requests
	 * @param packageName   package name
	 */		 
	public void  startApp(String requestId,String packageName){
		// Replies with the plain string true or false from InterAppUtil.openApp rather than a JSON
		// object.
		boolean result = InterAppUtil.openApp(context, packageName);
		onRequestFinish(requestId, String.valueOf(result));
	}
	 
	/**
	 * Check application Installation, answers {"result":1} or {"result":0}
	 * @param requestId  requestId    Identify requests
	 * @param packageName  	 package name
	 */		 
	public void checkAppInstalled(String requestId,String packageName){
		boolean isInstalled = InterAppUtil.checkApkExist(context, packageName);
		String response = getSimpleResponseResult(isInstalled);
		onRequestFinish(requestId, response);
	}
	
	// Get current user's skey and sid
	public void getTickets(final String requestId) {
		// Replies with the current skey and sid as JSON; if a put fails, the exception is only
		// printed and the reply still goes out with whatever fields were added.
		WTLoginManager wtLoginManager = WTLoginManager.getInstance();
		String sKey = wtLoginManager.getSkey();
		String sid = wtLoginManager.getCurrentUserSid();
		JSONObject object = new JSONObject();
		try {
			object.put("skey", sKey);
			object.put("sid", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onRequestFinish(requestId,object.toString());
	}
	
	/*****************************************************************************
	 * handler返回数据
	 *****************************************************************************/
	private void onRequestError(String requestId){
		// The error reply always carries an empty JSON object, and requestId is inserted unquoted,
		// so it must already be a valid JavaScript expression such as a number.
		Message msg = handler.obtainMessage();
		msg.what = 101;
		JSONObject json = new JSONObject();
		msg.obj = "javascript:platform.external.onErrorForNative(" + requestId + ", " + json.toString() + ");void(0);";
		handler.sendMessage(msg);
	}
	
	private void onRequestFinish(String requestId, String response){
		Message msg = handler.obtainMessage();
		msg.what = 101;
		JSONObject json = new JSONObject();
		try {
			// Storing the response as a JSON string value escapes any quotes in it, so a body like
			// {"a":1} reaches JavaScript as a string under result, not as a parsed object.
			json.put("result", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String str =
				"javascript:platform.external.onRequestFinish(" + requestId + ", " + json.toString() + ");void(0);";
		msg.obj = str;
		handler.sendMessage(msg);
	}
	
	/*****************************************************************************
	 * 工具方法
	 *****************************************************************************/
	private RequestWrapper getRequestWrapperWithUserSig(String url, String method) {
		// Cookies start empty, and every request from this helper posts the current user's a2key,
		// sid and login uin before any caller-specific params.
		ResourceGetter.RequestWrapper reqWrapper = new ResourceGetter.RequestWrapper();
		reqWrapper.cookies = new ArrayList<>();
		reqWrapper.method = getHttpMethod(method);
		reqWrapper.url = url;
		reqWrapper.addPostParams("a2key", WTLoginManager.getInstance().getCurrentUserNakedA2Key());
		reqWrapper.addPostParams("sid", WTLoginManager.getInstance().getCurrentUserSid());
		reqWrapper.addPostParams("loginuin", WTLoginManager.getInstance().getUin());
		return reqWrapper;
	}
	
	// In front-end JS API， The request method  is  post by default， It can be designated the request method  as get 
	private int getHttpMethod(String method) {
		// 1 stands for the default post method and 0 for get; any casing of get, such as GET,
		// selects 0, while null, empty or other strings keep 1.
		int defaultMethod = 1;
		if (!TextUtils.isEmpty(method)) {
			if (method.equals("get") || method.toLowerCase().equals("get")) {
				defaultMethod = 0;
			}
		}
		return defaultMethod;
	}
	
	/**
	 * Add POST parameter into http request
	 * @param reqWrapper
	 * @param params 
	 * @return
	 */
	private RequestWrapper addPostParams(RequestWrapper reqWrapper, String params) {
		if (!TextUtils.isEmpty(params)) {
			JSONObject json;
			try {
				// Each top-level key becomes one post param, with its value read through
				// getString; an unparsable string is swallowed, leaving only the params already on
				// the wrapper.
				json = new JSONObject(params);
				JSONArray names = json.names();
				if (null != names && names.length() != 0) {
					int length = names.length();
					for (int i = 0; i < length; i++) {
						final String name = names.getString(i);
						final String value = json.getString(name);
						LogUtil.d("name = " + name + " value = " + value);
						reqWrapper.addPostParams(name, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reqWrapper;
	}
	/**
	 * Get  reponse json result  
	 * @param isSuccess  
	 * @return      {"result":1}    correct  {"result":0} erorr  
	 */		 
	private String getSimpleResponseResult(boolean isSuccess){
		// Maps true to {"result":1} and false to {"result":0}; if building the object throws, the
		// literal {result:0} is returned instead.
		int resultCode = isSuccess == true ? 1 : 0;
		String result = null;
		try {
			JSONObject object = new JSONObject();
			object.put("result", resultCode);
			result = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "{result:0}";
		}
		return result;
	}
	
	private String createCurrentSubscription() {
		// Returns the fixed sample built below instead of querying anything.
		return getTestSubscriptionResponse();
	}
	
	private String getTestSubscriptionResponse() {
		// Builds one subscription object with fixed fields and sub_time set one second before now;
		// current_reminders is stored as a JSON string rather than a nested array.
		JSONObject object = new JSONObject();
		try {
			object.put("title", "农场订阅");
			object.put("android_package", "com.tencent.qqcalenar");
			object.put("android_install_url", "http://calendar.example");
			object.put("is_app_installed", "1");
			object.put("url", "http://calendar.example");
			object.put("pic", "http://calendar.example");
			object.put("sub_time", System.currentTimeMillis() - 1000);
			object.put("src", "空间应用");
			object.put("appid", 353);
			object.put("item_id", 0);
			object.put("tag_id", 0);
			object.put("tpl_id", 1);
			object.put("status", 1);
			object.put("current_reminders", getReminderJsonArray());
			object.put("condition", "果实成熟通知我");
			object.put("type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		LogUtil.d("JsonResult = " +object.toString());
		return object.toString();
	}
	
	private String getReminderJsonArray()
	{
		// Both reminders have the same shape and a time one second before the call, and the array
		// is returned serialized.
		JSONObject object1 = new JSONObject();
		JSONObject object2 = new JSONObject();
		
		try {
			object1.put("content", "提醒1");
			object1.put("time", System.currentTimeMillis() - 1000);
		
			object2.put("content", "提醒2");
			object2.put("time", System.currentTimeMillis() - 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray array = new JSONArray();
		array.put(object1);
		array.put(object2);
		return array.toString();
	}
}
