/*
 * Wraps one named SharedPreferences file with typed get, put, remove and contains calls, and holds
 * the key strings used across the app. Each call looks the file up by name with mode 0, which is
 * MODE_PRIVATE. Every write opens its own editor and commits, so each put or remove is a separate
 * synchronous disk write that has finished when the call returns. Several puts therefore cost
 * several writes.
 */
package com.priridor.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesCache
{
  /**
   * Constants that end in an underscore work as prefixes; LocalStringCache, for example, appends
   * the uin to form the full key.
   */
  public static final String APP_FIRST_RUN_FLAG = "app_first_run_flag";
  public static final String HOLIDAY_REMIND_DATE = "holiday_remind_date";
  public static final String IS_SPECIALQQ = "is_specailqq_";
  public static final String JOIN_IMPROVE_CLIENT_FLAG = "join_improve_client_plan";
  public static final String KEY_APP_EVENT_READ = "app_event_read_record";
  public static final String KEY_APP_JSON_CACHE_PREFIX = "app_json_cache_";
  public static final String KEY_CLOSE_TIME = "CLOSE_TIME_KEY";
  public static final String KEY_ENTER_FRIEND_LIST_COUNT = "enter_friend_list_count";
  public static final String KEY_FIRST_START_NEW_FEATHER = "first_start_up";
  public static final String KEY_INSTALL_FLAG = "install_flag";
  public static final String KEY_IS_AUTOLOCATION = "autolocation";
  public static final String KEY_NOW_LOCATION_CITY = "locationcity";
  public static final String KEY_PENGYOU_FRIEND_CACHE = "pengyou_friend_cache_";
  public static final String KEY_QQ_FRIEND_CACHE = "qq_friend_cache_";
  public static final String KEY_QQ_RECENT_FRIEND_CACHE = "qq_recent_friend_cache_";
  public static final String KEY_RECEIVER_VERIFY_CODE = "receiver_verify_code";
  public static final String KEY_SUB_EVENTS_JSON_CACHE_PREFIX = "sub_events_json_cache_";
  public static final String KEY_SUB_EVENT_READ = "sub_event_read_record";
  /**
   * Do not correct the spelling in stored key strings such as "nerver" or "specail", because
   * existing files hold data under these exact names.
   */
  public static final String LAST_NEVER_UPDATE_VERSION_CODE = "last_nerver_update_version_code";
  public static final String LAST_NOT_UPDATE_VERSION_DATE = "last_not_update_version_date";
  public static final String LAST_SUB_GET_LIST_TIME = "sub_get_list_last_sync_time";
  public static final String LAST_SYNC_TIMESTAMP = "sync_manager_last_sync_time";
  public static final String LAST_TJRECORD_TIME = "last_tjrecord_time";
  public static final String MUL_ACCOUNT_LIST_INFO = "mul_account_list_info";
  public static final String PRE_REMIND_TIME_KEY = "preRemindTime";
  public static final String RECOMMEND_CTRL = "recommend_ctrl";
  public static final String RECOMMEND_LAST_SHOW_DATE = "recommend_last_show_date";
  public static final String SHOWED_RECOMMEND_ID_LIST = "showed_recommend_id_list";
  public static final String SHOW_RECOMMEND = "show_recommend";
  public static final String SPECIALQQ_LOGLEVEL = "specailqq_loglevel_";
  public static final String STATIC_WEBPAGE_AVAILABLE = "webpage_available";
  public static final String STATIC_WEBPAGE_HAS_DOWNLOADED = "webpage_has_downloaded";
  public static final String WALLPAPER_CONFIG = "wallpaper_config";
  /**
   * Held for the life of this object, and used to look up the file again on every call.
   */
  private Context context;
  private String name;
  
  public SharedPreferencesCache(Context context, String name)
  {
    this.context = context;
    this.name = name;
  }
  
  public void remove(String key)
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences(this.name, 0).edit();
    editor.remove(key);
    // commit blocks until the write is done, so calls from the main thread wait on disk I/O.
    editor.commit();
  }
  
  public void put(String key, String value)
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences(this.name, 0).edit();
    // Putting a null String removes the key, the same as remove.
    editor.putString(key, value);
    editor.commit();
  }
  
  public void put(String key, int value)
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences(this.name, 0).edit();
    editor.putInt(key, value);
    editor.commit();
  }
  
  public void put(String key, boolean value)
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences(this.name, 0).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }
  
  /**
   * Returns null when the key is absent. A key stored with another type makes getString throw
   * ClassCastException.
   */
  public String get(String key)
  {
    return this.context.getSharedPreferences(this.name, 0).getString(key, null);
  }
  
  /**
   * defValue is returned only when the key is absent.
   */
  public boolean get(String key, boolean defValue)
  {
    return this.context.getSharedPreferences(this.name, 0).getBoolean(key, defValue);
  }
  
  public boolean contains(String key)
  {
    return this.context.getSharedPreferences(this.name, 0).contains(key);
  }
  
  /**
   * Same rule as the boolean get: the default is returned only when the key is missing.
   */
  public int get(String key, int defValue)
  {
    return this.context.getSharedPreferences(this.name, 0).getInt(key, defValue);
  }
  
  public Map<String, ?> getAll()
  {
    return this.context.getSharedPreferences(this.name, 0).getAll();
  }
}
