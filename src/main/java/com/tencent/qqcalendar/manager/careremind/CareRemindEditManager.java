/*
 * Supports editing a care reminder: it joins friend uins and names into comma-separated text,
 * loads suggested reminder texts and remembers which friends each account picked last. Suggested
 * texts come from a cached remote file when one exists, or else from a bundled asset, and are read
 * from its "remind_tips" JSON array. The last friends are stored as a JSON array of uin and nick
 * objects in shared preferences. getLastRemindFriends returns that string for getLastRemindUins
 * and getLastRemindNickNames to split into parallel arrays.
 */
package com.tencent.qqcalendar.manager.careremind;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.JSONBuilder;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.resource.RemoteResource;
import com.priridor.wtlogin.WTLoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CareRemindEditManager {

	private Context mContext;

	public CareRemindEditManager(Context context) {
		super();
		this.mContext = context;
	}

	public String getFuins(String[] friendUins) {
		String fuins = null;
		// Null or empty input returns null. Otherwise the uins are joined with commas, so ["11",
		// "22", "33"] gives "11,22,33", and a single uin is returned as is.
		if (friendUins != null && friendUins.length != 0) {
			StringBuilder sb = new StringBuilder();
			if (friendUins.length > 1) {
				sb.append(friendUins[0]);
				String split = ",";
				for (int i = 1; i < friendUins.length; i++) {
					sb.append(split).append(friendUins[i]);
				}
			} else {
				sb.append(friendUins[0]);
			}
			return sb.toString();
		}
		return fuins;
	}

	/**
	 * 显示选择完成的朋友列表名字信息
	 */
	public StringBuilder getRemindNames(List<ActivityMember> remindFriends) {
		StringBuilder sb = new StringBuilder();
		// The list must be non-null; an empty list yields an empty builder.
		if (remindFriends.size() > 0) {
			sb.append(remindFriends.get(0).getName());
			String split = ",";
			for (int i = 1; i < remindFriends.size(); i++) {
				sb.append(split).append(remindFriends.get(i).getName());
			}
		} else {
			sb.append("");
		}
		return sb;
	}

	public List<String> getRemindContentList(Context context) {
		InputStream is = getRemindTipsStream(context);
		// Null when neither the remote file nor the asset could be opened.
		if (is == null) {
			return null;
		}

		String data = null;
		try {
			// The whole stream is read in one call sized by available() and decoded as UTF-8;
			// finally closes it even when reading fails.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			data = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
		}
		List<String> tipList = getRemindContent(data);
		return tipList;
	}

	/**
	 * 保存关心提醒最后创建的朋友列表
	 */
	public void saveLastRemindFriends(String[] uins, String[] nicks) {
		// Nothing is saved unless both arrays are non-empty and of equal length; entries with an
		// empty uin are then left out.
		if (uins == null || uins.length == 0 || nicks == null || nicks.length == 0 || uins.length != nicks.length) {
			return;
		}
		int legth = uins.length;
		JSONArray arr = new JSONArray();
		for (int i = 0; i < legth; i++) {
			JSONObject obj = createLastFriendJSONObject(uins[i], nicks[i]);
			if (obj != null) {
				arr.put(obj);
			}
		}
		// The key includes the logged-in uin, so each account on the device keeps its own last
		// selection.
		SharedPreferencesCache spCache = new SharedPreferencesCache(mContext, "care_remind_last_friends");
		final String uin = WTLoginManager.getInstance().getUin();
		spCache.put("last_care_friend_" + uin, arr.toString());
	}

	/**
	 * 获取上一次关心提醒创建时选择的朋友
	 */
	public String getLastRemindFriends() {
		SharedPreferencesCache spCache = new SharedPreferencesCache(mContext, "care_remind_last_friends");
		final String uin = WTLoginManager.getInstance().getUin();
		String json = spCache.get("last_care_friend_" + uin);
		return json;
	}

	/**
	 * 根据缓存的关心提醒创建好友Json对象得到最后选择的好友uin
	 */
	public String[] getLastRemindUins(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String[] uins = getKeys(json, "uin");
		return uins;
	}

	/**
	 * 根据缓存的关心提醒创建好友Json对象得到最后选择的好友nick
	 */
	public String[] getLastRemindNickNames(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		String[] nicks = getKeys(json, "nick");
		return nicks;
	}

	public String getRemindFriendText(Context context, String[] nicks) {
		StringBuilder sb = new StringBuilder();
		// Null or empty nicks give an empty string; otherwise the nicks are joined with commas the
		// same way as in getFuins.
		if (nicks == null || nicks.length == 0) {
			return sb.toString();
		}
		String split = ",";
		sb.append(nicks[0]);
		for (int i = 1; i < nicks.length; i++) {
			sb.append(split).append(nicks[i]);
		}
		return sb.toString();
	}

	private InputStream getRemindTipsStream(Context context) {
		String urlString = context.getString(R.string.care_remind_tips_url);
		Uri uri = Uri.parse(urlString);

		RemoteResource remoteResource = AppContext.getApp().getRemoteResource();
		InputStream is = null;
		// A copy of the tips file in the remote resource store takes precedence over the bundled
		// asset. If opening the asset throws, the stream stays null.
		if (remoteResource.fileExists(uri)) {
			is = remoteResource.getInputStream(uri);
		} else {
			try {
				is = context.getAssets().open("config/remind_tips.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	private void closeStream(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private List<String> getRemindContent(String data) {
		List<String> contents = null;
		// Null or empty data gives null. A JSON error is printed, and the tips collected before it
		// are returned, possibly as an empty list.
		if (TextUtils.isEmpty(data)) {
			return contents;
		}
		LogUtil.d(data);
		contents = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(data);
			JSONArray cityArr = json.getJSONArray("remind_tips");
			int len = cityArr.length();
			String content;
			for (int i = 0; i < len; i++) {
				content = cityArr.getString(i);
				contents.add(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contents;
	}

	private JSONObject createLastFriendJSONObject(String uin, String nick) {
		// An empty uin produces no object, so saveLastRemindFriends skips that friend.
		if (TextUtils.isEmpty(uin)) {
			return null;
		}
		JSONBuilder bulder = new JSONBuilder();
		JSONObject obj = bulder.put("uin", uin).put("nick", nick).build();
		return obj;
	}

	private String[] getKeys(String json, String key) {
		try {
			// A parse error, or any entry lacking the key, makes the whole result null rather than
			// partial, so the uin and nick arrays taken from the same JSON stay index-aligned.
			JSONArray arr = new JSONArray(json);
			final int length = arr.length();
			String[] uins = new String[length];
			JSONObject obj;
			for (int i = 0; i < length; i++) {
				obj = (JSONObject) arr.get(i);
				uins[i] = obj.getString(key);
			}
			return uins;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
