/*
 * Keeps one in-memory copy of the latest weather report and mirrors it to the "Weather" shared
 * preferences. getInstance creates the object and loads the weather-name and icon resource arrays,
 * but it does not read preferences, so the fields stay null or 0 until load or update runs. update
 * sets the fields and writes all of them back; load reads them with empty or zero defaults, and
 * both are synchronized on the instance. getDrawbleFromName maps a weather name to its icon by
 * position in the two parallel arrays.
 */
package com.tencent.qqcalendar.util;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.tencent.qqcalendar.R;

//天气数据类;
public class LocalWeatherData {
	private static final String KEY_UPDATE_TIMESTAMP = "timestamp";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_CITY = "city";
	private static final String KEY_WEATHERAM = "weatheram";
	private static final String KEY_WEATHERPM = "weatherpm";
	private static final String KEY_HIGH = "high";
	private static final String KEY_LOW = "low";

	// 天气名称与天气图标;
	private static String[] mWeatherKey = null;
	/**
	 * Icons in the same order as mWeatherKey; destroy recycles this array.
	 */
	private static TypedArray mWeatherDrawable = null;
	private static LocalWeatherData instance = null;

	private String mCountry = null;
	private String mProvince = null;
	private String mCity = null;
	private String mWeatheram = null;
	private String mWeatherpm = null;
	private int mHigh = 0;
	private int mLow = 0;
	/**
	 * Time of the last update in ms; 0 means no update has been stored.
	 */
	private long mUpdateTime = 0;

	private LocalWeatherData() {
	}

	// 获取local的实例;
	public static LocalWeatherData getInstance() {
		if (instance == null) {
			instance = new LocalWeatherData();
			LocalWeatherData.loadxml();
		}
		return instance;
	}

	// 回收;
	public static void destroy() {
		// Clearing the instance makes the next getInstance build a new one and reload both arrays.
		// Any throwable from recycle, such as when the arrays were never loaded, is swallowed.
		instance = null;
		try {
			LocalWeatherData.mWeatherDrawable.recycle();
		} catch (Throwable exc_all) {
		}

	}

	// 加载数据; lock;
	public synchronized void load() {
		SharedPreferences sp = AppContext.getApp().getSharedPreferences(
				"Weather", 0);
		mCountry = sp.getString(KEY_COUNTRY, "");
		mProvince = sp.getString(KEY_PROVINCE, "");
		mCity = sp.getString(KEY_CITY, "");
		mWeatheram = sp.getString(KEY_WEATHERAM, "");
		mWeatherpm = sp.getString(KEY_WEATHERPM, "");
		mHigh = sp.getInt(KEY_HIGH, 0);
		mLow = sp.getInt(KEY_LOW, 0);
		mUpdateTime = sp.getLong(KEY_UPDATE_TIMESTAMP, 0);
	}

	// 更新数据; lock;
	public synchronized void update(String country, String province,
			String city, String weatheram, String weatherpm, int high, int low) {
		mCountry = country;
		mProvince = province;
		mCity = city;
		mWeatheram = weatheram;
		mWeatherpm = weatherpm;
		mHigh = high;
		mLow = low;
		// The timestamp is taken here rather than passed in, so it records when the data was
		// stored.
		mUpdateTime = System.currentTimeMillis(); // 当前时间;
		SharedPreferences sp = AppContext.getApp().getSharedPreferences(
				"Weather", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(KEY_COUNTRY, mCountry);
		edit.putString(KEY_PROVINCE, mProvince);
		edit.putString(KEY_CITY, mCity);
		edit.putString(KEY_WEATHERAM, mWeatheram);
		edit.putString(KEY_WEATHERPM, mWeatherpm);
		edit.putInt(KEY_HIGH, mHigh);
		edit.putInt(KEY_LOW, mLow);
		edit.putLong(KEY_UPDATE_TIMESTAMP, mUpdateTime);
		// commit writes synchronously, so a later load, even in a new process, sees these values.
		edit.commit();
	}

	// 加载xml;
	private static void loadxml() {
		mWeatherKey = AppContext.getApp().getResources()
				.getStringArray(R.array.weather_name);
		mWeatherDrawable = AppContext.getApp().getResources()
				.obtainTypedArray(R.array.weather_drawable);
	}

	// 根据天气类型获取图片;
	public Drawable getDrawbleFromName(String name) {
		// Only indexes present in both arrays are searched: with 5 names and 4 icons, len is 4 and
		// the fifth name never matches. An unknown or null name falls back to the icon at index 0.
		int len = mWeatherKey.length < mWeatherDrawable.length() ? mWeatherKey.length
				: mWeatherDrawable.length();
		for (int i = 0; i < len; i++) {
			if (mWeatherKey[i].equals(name)) {
				return mWeatherDrawable.getDrawable(i);
			}
		}
		return (mWeatherDrawable.getDrawable(0));
	}

	// 获取时间;
	public long getUpdateTime() {
		return mUpdateTime;
	}

	// 获取国家;
	public String getCountry() {
		return mCountry;
	}

	// 获取省份
	public String getProvince() {
		return mProvince;
	}

	// 获取城市
	public String getCity() {
		return mCity;
	}

	// 获取上午天气;
	public String getWeatheram() {
		return mWeatheram;
	}

	// 获取下午天气
	public String getWeatherpm() {
		return mWeatherpm;
	}

	// 最高温度;
	public int getHigh() {
		return mHigh;
	}

	// 最低温度;
	public int getLow() {
		return mLow;
	}
}
