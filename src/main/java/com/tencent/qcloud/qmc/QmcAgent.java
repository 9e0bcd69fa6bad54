/*
 * Collects app usage analytics and posts each record as a JSON object through
 * CommonUtil.postJsonData. Each public reporting call wraps its work in a Runnable posted to one
 * background HandlerThread, so records are built off the caller's thread and in the order they
 * were queued. A second thread runs the timed cache flush. Session state lives in shared static
 * fields: onResume starts or continues a session, and onPause closes it and reports start, end and
 * duration in seconds. Each record also gets the device and app fields from encodeCommonData,
 * which caches the values that do not change between calls.
 */
package com.tencent.qcloud.qmc;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class QmcAgent {

	/* Post Policy */
	public static final int POST_ON_CREATE = 0;
	/**
	 * Values for setDefaultReportPolicy. Of these, only POST_INTERVAL triggers extra work here: a
	 * repeating flush of the local cache.
	 */
	public static final int POST_REALTIME = 1;
	public static final int POST_INTERVAL = 2;

	/**
	 * Runs the timed cache flush. It is protected, so code elsewhere in the package can post to it
	 * too.
	 */
	protected static Handler cacheManagerHandler = null;
	private static Handler qmcHandler = null;
	/**
	 * Static initializers run in textual order, so the two null assignments above run before this
	 * constructor fills the handlers. If this line moved above them, they would reset both
	 * handlers to null.
	 */
	private static QmcAgent qmcAgent = new QmcAgent();

	/**
	 * Shared by session and event records. It stays null until the first onResumeImpl, so events
	 * sent before any resume carry a null session_id.
	 */
	private static String sessionId = null;
	/**
	 * Both values are seconds since the epoch from timeStamp(). sessionEnd also feeds the next
	 * onResumeImpl's timeout check.
	 */
	private static long sessionStart;
	private static long sessionEnd;
	/**
	 * Compared with the gap in seconds between the last onPause and the next onResume.
	 */
	private static long sessionTimeout = 60;// second; default 60 s

	/* Android Device INFO */
	protected static String appid = "";
	/**
	 * Filled lazily by encodeCommonData and then reused. It is also mixed into the session id
	 * hash.
	 */
	private static String deviceid = null;
	private static String userid = null;
	private static String resolution = null;
	/**
	 * -1 means the value has not been looked up yet.
	 */
	private static int phoneType = -1;

	/**
	 * Cleared by the first onResumeImpl after it calls CommonUtil.sendLocalFile.
	 */
	private static boolean runFirstTime = true;
	/**
	 * Cleared on the caller's thread as soon as the device record is queued, so later onResume
	 * calls skip it.
	 */
	private static boolean needPostClientData = true;

	private static boolean crashBound = false;
	private static String currentActivity = null;
	private static String packageName = null;

	/**
	 * Starts both looper threads. It runs once, from the qmcAgent field initializer.
	 */
	private QmcAgent() {

		Log.d("main", "create qmcAgent");
		HandlerThread thread = new HandlerThread("QmcAgent");
		thread.start();
		qmcHandler = new Handler(thread.getLooper());

		HandlerThread cacheThread = new HandlerThread("CacheManager");
		cacheThread.start();
		cacheManagerHandler = new Handler(cacheThread.getLooper());
	}

	public static QmcAgent getQmcAgent() {
		return qmcAgent;
	}

	/**
	 * Set only with wifi
	 * 
	 * @param ifOnly
	 * 
	 *            true. only with wifi, false. with WIFI 3G And 2G
	 */
	public static void setWifiOnly(boolean ifOnly) {
		QmcConfig.onlyWifi = ifOnly;
	}

	/**
	 * Set debug mode
	 * 
	 * @param flag
	 *            debug mode. default true
	 */
	public static void setDebugMode(boolean flag) {
		QmcConfig.debugMode = flag;
	}

	/**
	 * Set report interval .
	 * 
	 * @param interval
	 *            millisecond
	 */
	public static void setReportInterval(int interval) {
		// The interval loop reads this value each time it reschedules. A change applies from the
		// wait after the one already pending.
		QmcConfig.postInterval = interval;
	}

	/**
	 * Set continue count .
	 * 
	 * if the interval of app turned into back-end and app forward from
	 * back-end is less than sessionTimeout , then count the times of app use
	 * continually.
	 * 
	 * @param sec
	 *            second
	 */
	public static void setContinueSessionSec(long sec) {

		// Uses seconds, matching timeStamp(). For example, with 60, a resume 50 s after onPause
		// keeps the session id, and one 61 s after makes a new one.
		sessionTimeout = sec;
	}

	/**
	 * Set the user id reported with session logs.
	 * 
	 * @param userID
	 */

	public static void setUserId(String userID) {
		userid = userID;
	}

	public static String getQmcVersion() {
		return QmcConstant.SDK_VERSION;
	}

	/**
	 * set handle of uncaught expection.
	 * 
	 * @param context
	 * */
	public static void setCaptureUncaughtException(Context context) {

		// crashBound makes the install happen once, and later calls do nothing. Installing
		// replaces whatever default handler the process already had.
		if (!crashBound) {
			CrashHandler crashHandler = CrashHandler
					.getCrashHandler(context.getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			CommonUtil.debugLog("setCaptureUncaughtException",
					"crashHandler installed");
			crashBound = true;
		}
	}

	/**
	 * set appid of app
	 * 
	 * @param appID
	 * */
	public static void setAppID(String appID) {
		appid = appID;
	}

	/**
	 * set post report strategy
	 * 
	 * @param context
	 * @param postPolicy
	 *            :
	 * 
	 *            (POST_ON_CREATE,POST_REALTIME,POST_INTERVAL)
	 * */
	public static void setDefaultReportPolicy(final Context context,
			int postPolicy) {

		QmcConfig.postPolicy = postPolicy;

		// Each call with POST_INTERVAL starts its own loop on the cache thread. The loop sends the
		// local cache, then posts itself again after postInterval ms.
		if (QmcConfig.postPolicy == POST_INTERVAL) {
			Runnable runnableObject = new Runnable() {
				@Override
				public void run() {
					LocalCacheManager.sendLocalCache(context);
					cacheManagerHandler.postDelayed(this,
							QmcConfig.postInterval);
				}
			};
			cacheManagerHandler
					.postDelayed(runnableObject, QmcConfig.postInterval);
		}
	}

	/**
	 * set auto-get LBS location
	 * 
	 * @param autoLocation
	 * */
	public static void setAutoLocation(boolean autoLocation) {
		QmcConfig.autoLocationFlag = autoLocation;
	}

	/**
	 * post device related data.
	 * 
	 * @param context
	 * */
	private static void postClientData(final Context context) {
		CommonUtil.debugLog("postClientData", "enterFunction , needPostClientDataFlag : " + needPostClientData);
		// The flag is cleared right after queuing, whether or not the post succeeded, so the
		// device record is attempted at most once per process.
		if (needPostClientData) {
			Runnable runnableObject = new Runnable() {

				@Override
				public void run() {
					postClientDataImpl(context);
				}
			};
			if (qmcHandler != null) {
				qmcHandler.post(runnableObject);
			} else {
				CommonUtil.errorLog("postClientData", "qmcHandler is NULL");
			}
			needPostClientData = false;
		}
	}

	private static void postClientDataImpl(Context context) {
		String sdkLanguage = Locale.getDefault().getLanguage();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_DEVICE);
			jsonObject.put("source", CommonUtil.getInstallSource(context));
			jsonObject.put("language", sdkLanguage);
			jsonObject.put("bluetooth_on",
					CommonUtil.isBlueToothActive(context));
			jsonObject.put("wifi_on", CommonUtil.isWiFiActive(context));
			jsonObject.put("gravity_on", CommonUtil.isHaveGravity(context));
			// Index 0 is read as latitude and index 1 as longitude.
			String[] location = CommonUtil.getLocation(context);
			jsonObject.put("latitude", location[0]);
			jsonObject.put("longitude", location[1]);

			// Common fields go into the same object after the device-specific ones.
			encodeCommonData(context, jsonObject);
			
			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_DEVICE,
					jsonObject);

		} catch (JSONException e) {
			CommonUtil.errorLog("postClientData", e.getMessage());
		} catch (Exception e) {
			CommonUtil.errorLog("postClientData", e.getMessage());
		}
	}

	/**
	 * Adds the device and app fields shared by every record. deviceid, phoneType, resolution and
	 * packageName are looked up once and reused after they hold a non-empty value, while the other
	 * fields are read fresh on each call.
	 */
	protected static void encodeCommonData(final Context context,
			JSONObject jsonObject) throws JSONException {

		String timeZone = TimeZone.getDefault().getID();

		if (deviceid == null || deviceid.length() == 0) {
			deviceid = CommonUtil.getDeviceId(context);
		}

		if (phoneType == -1) {
			phoneType = CommonUtil.getPhoneType(context);
		}

		if (resolution == null || resolution.length() == 0) {
			resolution = CommonUtil.getResolution(context);
		}

		// Recomputed on every call, unlike the cached fields, so each record names the activity
		// current at build time.
		currentActivity = CommonUtil.getActivityName(context);

		if (packageName == null || packageName.length() == 0) {
			packageName = CommonUtil.getPackageName(context);
		}

		jsonObject.put("device_id", deviceid);
		jsonObject.put("activity", currentActivity);
		jsonObject.put("time", timeStamp());
		jsonObject.put("appid", appid);
		jsonObject.put("timezone", timeZone);
		jsonObject.put("os_version", CommonUtil.getOsVersion(context));
		jsonObject.put("app_version", CommonUtil.getVersion(context));
		jsonObject.put("sdk_version", QmcConstant.SDK_VERSION);
		jsonObject.put("network_type", CommonUtil.getNetworkType(context));
		jsonObject.put("platform", "android");
		jsonObject.put("phone_type", phoneType);
		jsonObject.put("resolution", resolution);
		jsonObject.put("wifimac", CommonUtil.getWifiMac(context));
		jsonObject.put("serial_no", CommonUtil.getSerialNO());
		jsonObject.put("android_id", CommonUtil.getAndroidId());
		jsonObject.put("package_name", packageName);
		jsonObject.put("apn", CommonUtil.getApnInfo(context));
		String modelName = Build.MODEL;
		// Joined with no separator; for example "Acme" and "x1" give "Acmex1".
		String deviceInfoName = Build.MANUFACTURER
				+ Build.PRODUCT;
		jsonObject.put("device_name", deviceInfoName);
		jsonObject.put("model_name", modelName);
	}

	/**
	 * Whole seconds since the epoch; for example, 12345678 ms gives 12345.
	 */
	private static long timeStamp() {

		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Mark entry into the activity ,this function should be called in onResume.
	 * 
	 * 
	 * @param context
	 * @return void
	 * */
	public static void onResume(final Context context) {

		// Queued before the resume task on the same handler, so the first device record is built
		// before onResumeImpl runs.
		postClientData(context);
		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {

				onResumeImpl(context);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("postClientData", "qmcHandler is NULL");
		}
	}

	private static void onResumeImpl(Context context) {
		CommonUtil.debugLog("onResumeImpl", "runFirstTimeFlag : " + runFirstTime);
		// The first resume in the process also sends files saved locally earlier.
		if (runFirstTime) {
			CommonUtil.sendLocalFile(context);

			runFirstTime = false;
		}

		// A new session starts when none exists or when the gap since the last pause exceeds
		// sessionTimeout. For example, with sessionEnd 1000 and a timeout of 60, a resume at 1050
		// keeps the id, and one at 1061 makes a new one.
		if (sessionId == null || (timeStamp() - sessionEnd) > sessionTimeout) {
			CommonUtil.debugLog("onResumeImpl", "create a new sessionId");
			// The id is an MD5 of package name, deviceid and the current second, so two resumes in
			// the same second on one device give the same input.
			sessionId = MD5Utility.md5Appkey(CommonUtil.getPackageName(context) + deviceid
					+ timeStamp());
		}

		// Reset on every resume, even when the session continues, so each pause reports only the
		// latest foreground stretch.
		sessionStart = timeStamp();
	}

	/**
	 * Mark exit into the activity ,this function should be called in onPause.
	 * 
	 * @param context
	 * @return void
	 * */
	public static void onPause(Context context) {

		final Context currentContext = context;
		Runnable runnableObject = new Runnable() {
			@Override
			public void run() {
				onPauseImpl(currentContext);
			}
		};

		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("onPause", "qmcHandler is NULL");
		}
	}

	private static void onPauseImpl(Context context) {
		sessionEnd = timeStamp();
		// Measured in seconds; for example, a resume at 1000 and a pause at 1042 report 42.
		long duration = sessionEnd - sessionStart;

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_SESSION);
			jsonObject.put("session_id", sessionId);
			jsonObject.put("session_start", sessionStart);
			jsonObject.put("session_end", sessionEnd);
			jsonObject.put("session_duration", duration);
			encodeCommonData(context, jsonObject);
			if (userid != null) {
				jsonObject.put("user_id", userid);
			}
		} catch (JSONException e) {
			CommonUtil.errorLog("onPause", e.getMessage());
		}
		// The post sits outside the try, so it runs with whatever fields were put before any
		// exception.
		CommonUtil.postJsonData(context, QmcConstant.INTERFACE_SESSION, jsonObject);
	}

	/**
	 * Result type of an interface call, reported by its index.
	 */
	public enum ResultType {

		SUCC(0),// result success
		FAIULRE(1),// result failure
		LOGIC_FAILURE(2);// logic failure
		/**
		 * This is the value records carry as result_type, set explicitly in each constant rather
		 * than taken from ordinal().
		 */
		private int index;

		ResultType(int result) {

			this.index = result;
		}

		protected int getIndex() {

			return this.index;
		}
	}

	/**
	 * Log The interface
	 * 
	 * @param context
	 * @param interfaceName
	 *            interface name
	 * @param reqSize
	 *            request size
	 * @param respSize
	 *            response size
	 * @param resultType
	 *            result type
	 * @param timeConsume
	 *            time consume
	 * @param retCode
	 *            return code
	 * @param sampling
	 *            sample rate
	 */
	public static void onCallBack(final Context context,
			final String interfaceName, final long reqSize,
			final long respSize, final ResultType resultType,
			final long timeConsume, final int retCode, final int sampling) {

		CommonUtil.debugLog("onCallBack", "enterFunction");
		Runnable runnableObject = new Runnable() {
			@Override
			public void run() {
				// getIndex runs on the worker thread, not the caller's thread.
				onCallBackImpl(context, interfaceName, reqSize, respSize,
						resultType.getIndex(), timeConsume, retCode, sampling);
			}
		};

		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("onCallBack", "qmcHandler is null");
		}

	}

	private static void onCallBackImpl(Context context,
			final String interfaceName, final long reqSize,
			final long respSize, final int resultType, final long timeConsume,
			final int retCode, final int sampling) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_CALLBACK);
			jsonObject.put("interface_name", interfaceName);
			jsonObject.put("req_size", reqSize);
			jsonObject.put("resp_size", respSize);
			jsonObject.put("result_type", resultType);
			jsonObject.put("time_consume", timeConsume);
			jsonObject.put("retcode", retCode);
			jsonObject.put("sampling", sampling);
			encodeCommonData(context, jsonObject);

			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_CALLBACK,
					jsonObject);
		} catch (JSONException e) {

			CommonUtil.errorLog("onCallBackImpl", e.getMessage());
		}
	}

	/**
	 * Record error message.
	 * 
	 * @param context
	 * @param error
	 *            error information
	 */
	public static void onError(Context context, final String error) {

		CommonUtil.debugLog("onError", "enterFunction");
		final Context currentContex = context;
		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				onErrorImpl(currentContex, error);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("onError", " qmcHandler is null");
		}
	}

	private static void onErrorImpl(Context context, final String error) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_ERROR);
			jsonObject.put("error_info", error);
			encodeCommonData(context, jsonObject);

			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_ERROR,
					jsonObject);
		} catch (JSONException e) {

			CommonUtil.errorLog("onErrorImpl", e.getMessage());
		}
	}

	/**
	 * Report the Traffic.
	 * 
	 * @param context
	 * @param trafficIn
	 *            :bytes of the inbound traffic
	 * @param trafficOut
	 *            :bytes of the outbound traffic
	 */
	public static void reportTraffic(Context context, final long trafficIn,
			final long trafficOut) {

		CommonUtil.debugLog("reportTraffic", "enterFunction");
		final Context currentContext = context;
		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				reportTrafficImpl(currentContext, trafficIn, trafficOut);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("reportTraffic", " qmcHandler is null");
		}

	}

	private static void reportTrafficImpl(Context context, long trafficIn,
			long trafficOut) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_TRAFFIC);
			jsonObject.put("traffic_in", trafficIn);
			jsonObject.put("traffic_out", trafficOut);
			encodeCommonData(context, jsonObject);

			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_TRAFFIC,
					jsonObject);
		} catch (JSONException e) {

			CommonUtil.errorLog("reportTrafficImpl", e.getMessage());
		}
	}

	/**
	 * Record Custom Event(Note: if the JSON form of the user define map is
	 * longer than maxUserDefineLength, the event is dropped.)
	 * 
	 * @param context
	 * @param eventId
	 * @param UDMap
	 *            user define key-value pairs
	 */
	public static void onEvent(final Context context, final String eventId,
			Map<String, String> UDMap) {

		// The map becomes JSON on the caller's thread, so an oversized map is rejected before
		// anything is queued.
		JSONObject jsonObject = new JSONObject(UDMap);

		// The test is strictly greater than. With the default limit of 1024, a 1024-character JSON
		// string is queued and a 1025-character one is dropped with only an error log.
		if (jsonObject.toString().length() > QmcConfig.maxUserDefineLength) {
			CommonUtil.errorLog("onEvent",
					"the size of user define map is greater than "
							+ QmcConfig.maxUserDefineLength);// ,just drop it.
		} else {
			final JSONObject jsonUserDefine = jsonObject;
			Runnable runnableObject = new Runnable() {

				@Override
				public void run() {
					onEventImpl(context, eventId, 1, null, jsonUserDefine);
				}
			};
			if (qmcHandler != null) {
				qmcHandler.post(runnableObject);
			} else {
				CommonUtil.errorLog("OnEvent", "qmcHandler is null");
			}
		}
	}

	public static void onEvent(final Context context, final String eventId,
			final int count) {

		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				onEventImpl(context, eventId, count, null, null);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("OnEvent", "qmcHandler is null");
		}
	}

	public static void onEvent(final Context context, final String eventId,
			final String label) {

		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				onEventImpl(context, eventId, 1, label, null);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("OnEvent", "qmcHandler is null");
		}
	}

	public static void onEvent(final Context context, final String eventId) {

		// Same as a count of 1.
		onEvent(context, eventId, 1);
	}

	/**
	 * Builds an event record carrying cnt, plus label and user_define only when they are non-null.
	 * user_define is stored as JSON text, not as a nested object.
	 */
	private static void onEventImpl(Context context, final String eventId,
			int count, final String label, JSONObject userDefine) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_EVENT);
			jsonObject.put("session_id", sessionId);
			jsonObject.put("event_id", eventId);
			jsonObject.put("cnt", count);
			if (label != null) {
				jsonObject.put("label", label);
			}
			if (userDefine != null) {
				jsonObject.put("user_define", userDefine.toString());
			}
			encodeCommonData(context, jsonObject);

			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_EVENT,
					jsonObject);
		} catch (JSONException e) {

			CommonUtil.errorLog("onEventImpl", "encode Json Failed : "
					+ e.getMessage());
		}
	}

	/**
	 * Record Custom Event with its duration.
	 * 
	 * @param context
	 * @param eventId
	 * @param duration
	 */
	public static void onEventDuraion(final Context context,
			final String eventId, final long duration) {

		// No label and no map; only the duration is reported.
		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				onEventDurationImpl(context, eventId, null, duration, null);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("OnEventDuration", "qmcHandler is null");
		}
	}

	public static void onEventDuration(final Context context,
			final String eventId, final String label, final long duration) {

		Runnable runnableObject = new Runnable() {

			@Override
			public void run() {
				onEventDurationImpl(context, eventId, label, duration, null);
			}
		};
		if (qmcHandler != null) {
			qmcHandler.post(runnableObject);
		} else {
			CommonUtil.errorLog("OnEventDuration", "qmcHandler is null");
		}
	}

	public static void onEventDuration(final Context context,
			final String eventId, Map<String, String> UDMap,
			final long duration) {

		JSONObject jsonObject = new JSONObject(UDMap);

		// The same strictly-greater length rule as onEvent, checked on the caller's thread.
		if (jsonObject.toString().length() > QmcConfig.maxUserDefineLength) {
			CommonUtil.errorLog(
					"OnEventDuration",
					"the size of user define map is greater than "
							+ QmcConfig.maxUserDefineLength + " , dropped.");
		} else {
			final JSONObject userDefine = jsonObject;
			Runnable runnableObject = new Runnable() {

				@Override
				public void run() {
					onEventDurationImpl(context, eventId, null, duration,
							userDefine);
				}
			};
			if (qmcHandler != null) {
				qmcHandler.post(runnableObject);
			} else {
				CommonUtil.errorLog("OnEventDuration", "qmcHandler is null");
			}
		}
	}

	/**
	 * Builds an event record like onEventImpl but with duration in place of cnt.
	 */
	private static void onEventDurationImpl(Context context,
			final String eventId, final String label, long duration,
			JSONObject userDefine) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("interface", QmcConstant.INTERFACE_EVENT);
			// This message uses the key "session_id", like onEventImpl.
			jsonObject.put("session_id", sessionId);
			jsonObject.put("event_id", eventId);
			if (label != null) {
				jsonObject.put("label", label);
			}
			jsonObject.put("duration", duration);
			if (userDefine != null) {
				jsonObject.put("user_define", userDefine.toString());
			}
			encodeCommonData(context, jsonObject);

			CommonUtil.postJsonData(context, QmcConstant.INTERFACE_EVENT,
					jsonObject);
		} catch (JSONException e) {

			CommonUtil.errorLog("onEventImpl", "encode Json Failed : "
					+ e.getMessage());
		}
	}

}
