/*
 * Supplies the main screen with today's date strings, lunar date and festival list, local weather,
 * the next alarm, navigation intents, login-change detection, a first-start flag and a signed
 * device report. Callers run init() to load string templates and initDate() to fill the public
 * date fields and festival list, which the activity then reads. loadWeather() loads stored weather
 * data, then either reuses it or fetches new data, and reports the outcome through
 * activity.weatherUpdated(true/false). destroy() releases the weather singleton and empties
 * festivals, and sendPendingBroadcastOnNextDay() schedules a DATE_UPDATE broadcast for the
 * following day.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.manager.FeedsStatisticsGetter;
import com.tencent.qqcalendar.manager.PropertyManager;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.ByteConvert;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LocalWeatherData;
import com.tencent.qqcalendar.util.LocationGetter;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.view.LeftScreenActivity;
import com.tencent.qqcalendar.view.LoginActivity;
import com.tencent.qqcalendar.view.MainActivity;
import com.tencent.qqcalendar.view.RightScreenActivity;
import com.priridor.app.SLFestival;
import com.priridor.app.SLFestivalDict;
import com.priridor.app.SLLunarDate;
import com.priridor.app.SLSolarTerm;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MainActivityManager {
	private MainActivity activity;
	/**
	 * Action of the broadcast that sendPendingBroadcastOnNextDay schedules.
	 */
	public final static String DATE_UPDATE = "com.tencent.qqcalendar.updatedate";
	/**
	 * SharedPreferences file used only by isNewFeather and startNewFeather, kept apart from the
	 * application's preferences cache.
	 */
	private static final String START_NEW_FEATHER_CACHE_NAME = "start_new_feather_cache";

	// date
	public String dateDay;
	/**
	 * The date fields are set only by initDate and stay null until it runs.
	 */
	public String dateWeek;
	public String dateMonth;
	public String dateLunar;

	// weather
	public LocalWeatherData weatherData;
	/**
	 * Rebuilt by initFestivals on each initDate: the day's festival names followed by its solar
	 * term, if there is one.
	 */
	public ArrayList<String> festivals = new ArrayList<String>();

	/** 用户uin */
	private String sUin = null;

	/**
	 * The templates are loaded from string resources by init() and stay null until it runs.
	 */
	private String remindSingleFriendFormat;
	private String friendRemindFormat;
	private String remindMultiFriendsFormat;
	private String allDayFormat;

	public MainActivityManager(MainActivity activity) {
		this.activity = activity;
	}

	public void init() {
		initStringTemplate();
	}

	/**
	 * Calls the static LocalWeatherData.destroy() and empties festivals; the weatherData field
	 * itself is not cleared here.
	 */
	public void destroy() {
		LocalWeatherData.destroy();
		festivals.clear();
		LogUtil.d("Destroy mainActivityManager");
	}

	public void initDate() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();

		// Two-digit month and day, e.g. March 5 gives dateMonth "03" and dateDay "05".
		dateMonth = new SimpleDateFormat("MM").format(date);
		dateDay = new SimpleDateFormat("dd").format(date);

		dateWeek = DateUtil.getDayStringOfWeek(calendar);
		SLLunarDate ld = new SLLunarDate(date);
		// Lunar month name followed directly by the lunar day name, with no separator.
		dateLunar = new StringBuilder(String.valueOf(ld.lunarMonthName())).append(ld.lunarDayName()).toString();

		// Festivals are computed for the same instant as the date fields, so both describe one
		// day.
		initFestivals(date);
	}

	public void loadWeather() {
		try {
			LogUtil.d("loadWeather");
			// Loading the stored data first gives updateCityWeather the cached city and update
			// time it compares against.
			weatherData = LocalWeatherData.getInstance();
			weatherData.load();

			remoteGetWeather();
		} catch (Throwable e) {
			LogUtil.f().E(e.getMessage());
		}
	}

	public void sendPendingBroadcastOnNextDay() {
		AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(DATE_UPDATE);
		// Request code 0 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent, so
		// AlarmManager.set replaces the earlier scheduled update instead of adding another.
		PendingIntent clockIntent = PendingIntent.getBroadcast(activity, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		// One day is added before DateUtil.emptyTime adjusts the time fields, so the trigger falls
		// on tomorrow's date; RTC fires on wall-clock time without waking the device.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		DateUtil.emptyTime(calendar);
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), clockIntent);
		LogUtil.f().D("Send pending broadcast to update date, next update time is " + calendar.getTime().toLocaleString());
	}

	private void remoteGetWeather() {
		final SharedPreferencesCache preferencesCache = (((BaseApp)activity.getApplicationContext()).getPreferencesCache());
		// The city lives in the preferences cache under "locationcity". The location callback
		// below writes it, so later runs skip the location lookup.
		String city = preferencesCache.get("locationcity");
		// With no stored city, the location service is asked. On success it marks the city as
		// auto-located and stores it before fetching. On error weatherUpdated(false) is called
		// on that path.
		if (null == city) {
			// get LBS city
			LocationGetter.getInstance().getLBSService(new LocationGetter.QLBSListener() {
				@Override
				public void handleResponse(String s) {
					preferencesCache.put("autolocation", true);
					preferencesCache.put("locationcity", s);
					updateCityWeather(s);
				}
				@Override
				public void handleError(String err) {
					activity.weatherUpdated(false);
					
				}
			}).startLocation(5);
		} else {
			updateCityWeather(city);
		}
	}

	/**
	 * Reuses the cached weather when it is less than an hour old and the city names share their
	 * first two characters. Otherwise it requests fresh weather and stores it.
	 */
	private void updateCityWeather(String cityName) {
		LogUtil.d("updateCityWeather cityName = " + cityName);
		weatherData = LocalWeatherData.getInstance();
		String cachedCity = weatherData.getCity();
		if (null == cachedCity) {
			cachedCity = "";
		}
		long cachedTime = weatherData.getUpdateTime();
		long nowTime = Calendar.getInstance().getTimeInMillis();
		// The difference is absolute, so a cached time in the future also counts as recent.
		long timedis = Math.abs(cachedTime - nowTime);

		// Example: a cache written 30 minutes ago gives 1,800,000 ms, which is under 3,600,000, so
		// with matching two-character prefixes no request is sent. A city name shorter than two
		// characters always forces a request.
		if (timedis < 3600000 &&
				cityName.length() >= 2 && cachedCity.length() >= 2 &&
				cityName.substring(0, 2).equals(cachedCity.substring(0, 2))) {
			activity.weatherUpdated(true);
		} else {
			// The listener runs later, and both of its outcomes report through
			// activity.weatherUpdated.
			CGIHelper.getHelper().getWeather(cityName, new HttpRequestlistener() {
				@Override
				public void handleError(String err) 
				{
					LogUtil.d(err);
					activity.weatherUpdated(false);
				}

				@Override
				public void handleResponse(String body,long costTime) 
				{

					try {
						LogUtil.d(body);

						JSONObject jobj = new JSONObject(body);
						int code = jobj.getInt("code");
						// A nonzero code or any parse error leaves the weather data unchanged and
						// calls weatherUpdated(false).
						if (code == 0) {
							JSONObject jweather = jobj.getJSONObject("weather");
							String country = jweather.getString("country");
							String province = jweather.getString("province");
							String city = jweather.getString("city");
							String am = jweather.getString("am");
							String pm = jweather.getString("pm");
							int high = jweather.getInt("high");
							int low = jweather.getInt("low");

							// update is reached only after all seven fields have been read, so a
							// response missing any of them never changes weatherData.
							weatherData.update(country, province, city, am, pm, high, low);
							activity.weatherUpdated(true);
						} else {
							activity.weatherUpdated(false);
						}
					} catch(Exception e) {
						e.printStackTrace();
						activity.weatherUpdated(false);
					}
				}
			});
		}
	}

	/**
	 * Dictionary festivals with non-empty names come first, then the solar term. An empty list
	 * means neither applies to the date.
	 */
	private void initFestivals(Date date) {
		festivals.clear();
		SLFestivalDict festival = SLFestivalDict.getInstance(activity);
		ArrayList<SLFestival> fest = festival.getFestival(date);
		String slt = SLSolarTerm.getSoralTerm(date);

		if (fest != null) {
			for (SLFestival fes : fest) {
				String fesName = fes.getName();
				if ((fesName != null) && (!fesName.equals(""))) {
					festivals.add(fesName);
				}
			}
		}

		if (slt != null) {
			festivals.add(slt);
		}

	}

	/**
	 * When logged in, this targets the left screen directly and attaches the cached feed
	 * statistics. Otherwise it targets the login screen and passes the left screen class as
	 * "jump_activity".
	 */
	public Intent getDiscoverIntent() {
		Intent intent = new Intent();
		if (WTLoginManager.getInstance().hasLogined()) {
			intent.setClass(activity, LeftScreenActivity.class);
			intent.putExtra("feeds_statistics", FeedsStatisticsGetter.getInstance().getCachedData());
		} else {
			intent.setClass(activity, LoginActivity.class);
			intent.putExtra("jump_activity", LeftScreenActivity.class);
		}
		return intent;
	}

	/**
	 * Compares the current login uin with the one seen on the previous call, then stores the
	 * current one, so each change is reported once. Example: null then "123" gives true, and a
	 * second "123" gives false. The first call returns true whenever someone is logged in.
	 */
	public boolean hasUserChanged() {
		boolean result = false;
		String sCurrentUin = WTLoginManager.getInstance().getUin();
		if (sUin != null || sCurrentUin != null) { // sUin和sCurrentUin不同时为null
			if (sUin == null || sCurrentUin == null || !sUin.equals(sCurrentUin)) { // sUin和sCurrentUin不相同
				result = true;
			}
		}
		sUin = sCurrentUin;
		return result;
	}

	public Intent getCalendarIntent() {
		Intent it = new Intent(activity, RightScreenActivity.class);
		return it;
	}

	public AlarmEvent getNextAlarm() {
		EventManager em = EventManager.getInstance();
		return em.getNextAlarm();
	}

	/**
	 * @function: 日历上报
	 */
	public void uploadProductInfo() {
		// Without a network the report is dropped; nothing is queued for a later attempt.
		if(!NetUtil.hasAvailableNet()) {
			return;
		}
		
		// This string is what gets signed. Its placeholders take the same values as the name/value
		// pairs below, in the same order, so the two must be changed together.
		String head = "time=%s&type=QQCalendar&imei=%s&from=%s&guid=%s&imsi=%s&ip=%s&pnum=%s&uin=%s&lc=%s&rom=N";
		
		PhoneUtil phoneUtil = new PhoneUtil(activity);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sDateFormat.format(new Date());
		
		String from = PropertyManager.getInstance().getChannelID();
		String imei = phoneUtil.getIMEI();
		// guid is always sent empty.
		String guid = "";
		String imsi = phoneUtil.getIMSI();
		String ip   = phoneUtil.getLocalIpAddress();
		String pnum = phoneUtil.getPhoneNumber();
		String uin  = WTLoginManager.getInstance().getUin();
		
		// Nulls become empty strings so that String.format does not write the text "null" into the
		// signed string.
		if(from == null) {
			from = "";
		}
		
		if(imei == null) {
			imei = "";
		}
		
		if(imsi == null) {
			imsi = "";
		}
		
		// Anything that is not a dotted IPv4 address, such as an IPv6 address, is sent as empty.
		if(ip == null || !isCorrectIP(ip)) {
			ip = "";
		}
		
		if(pnum == null) {
			pnum = "";
		}
		
		if(uin == null) {
			uin = "";
		}
		
		String upLoadInfo = String.format(head, time, imei, from, guid, imsi, ip, pnum, uin, "Android_2.1_1.0");
		
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("time", time));
		nameValuePairs.add(new MSFNameValuePair("type", "QQCalendar"));
		nameValuePairs.add(new MSFNameValuePair("imei", imei));
		nameValuePairs.add(new MSFNameValuePair("from", from));
		nameValuePairs.add(new MSFNameValuePair("guid", guid));
		nameValuePairs.add(new MSFNameValuePair("imsi", imsi));
		nameValuePairs.add(new MSFNameValuePair("ip", ip));
		nameValuePairs.add(new MSFNameValuePair("pnum", pnum));
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		nameValuePairs.add(new MSFNameValuePair("lc", "Android_2.1_1.0"));
		nameValuePairs.add(new MSFNameValuePair("rom", "N"));
		
		LogUtil.d("uploadInfo:" + upLoadInfo);
		
		try {
			// The signature is the MD5 of the formatted string with a fixed suffix appended,
			// encoded with the platform default charset and turned into hex by ByteConvert. It is
			// sent as one extra "sig" pair.
			MessageDigest sig = MessageDigest.getInstance("md5");
			upLoadInfo += "YOUR_SIGN_SALT";
			sig.update(upLoadInfo.getBytes());
			String uploadSig = ByteConvert.byte2HexStr(sig.digest());
			
			nameValuePairs.add(new MSFNameValuePair("sig", uploadSig));
			// No listener is passed, so the outcome of the report is ignored.
			CGIHelper.getHelper().reportChannelStat(nameValuePairs, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isCorrectIP(String source) {
		boolean b = false;
		 
		String regex = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";  
		
		Pattern p = Pattern.compile(regex);  
		Matcher m = p.matcher(source);  
		b = m.matches(); 
		
		return b;
	}

	/**
	 * Called by init(); until it runs, the getters below return null.
	 */
	private void initStringTemplate() {
		remindSingleFriendFormat = activity.getString(R.string.friend_remind_friend_title_single_friend);
		remindMultiFriendsFormat = activity.getString(R.string.friend_remind_friend_title_multi_friends);
		friendRemindFormat = activity.getString(R.string.friend_remind_friend_title_friend_remind);
		allDayFormat = activity.getString(R.string.label_allday_event);
	}

	public String getRemindSingleFriendFormat() {
		return remindSingleFriendFormat;
	}

	public String getFriendRemindFormat() {
		return friendRemindFormat;
	}

	public String getRemindMultiFriendsFormat() {
		return remindMultiFriendsFormat;
	}

	public MainActivity getActivity() {
		return activity;
	}
	
	/**
	 * Returns true until startNewFeather has written false, because a missing key counts as a
	 * first start.
	 */
	public boolean isNewFeather() 
	{
		LogUtil.d("isNewFeather");
		boolean result = true;
		SharedPreferencesCache cache = new SharedPreferencesCache(activity, START_NEW_FEATHER_CACHE_NAME);
		result = cache.get("first_start_up", true);
		return result;
	}
	
	public void startNewFeather() 
	{
		LogUtil.d("startNewFeather");
		SharedPreferencesCache cache = new SharedPreferencesCache(activity, START_NEW_FEATHER_CACHE_NAME);
		cache.put("first_start_up", false);
	}
}
