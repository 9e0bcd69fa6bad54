/*
 * Keeps the care-remind blacklist as a JSON array in an encrypted local string cache and keeps it
 * in step with the server. syncBlackList replaces the local copy with the server's list.
 * addToBlackList and removeInBlackList build the full new list and pass it through update and
 * saveAll to uploadBlackList, which sends only the differences and rewrites the local copy once
 * the server accepts them. Outcomes reach the handler as one of the three message codes.
 */
package com.tencent.qqcalendar.manager.careremind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.LocalStringCache;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CareRemindBlackListManager {
	private static final String BLACK_CACHE_PREFIX = "CareRemindBlackList";
	// handler 消息类型
	/** 黑名单列表同步成功 */
	public static final int BLACK_LIST_SYNC_SUCCESS = 0;
	/** 添加到黑名单的上传失败 */
	public static final int BLACK_LIST_UPLOAD_FAILED = 1;
	/** 网络不可用 */
	public static final int BLACK_LIST_UPLOAD_NO_NETWORK = 2;

	/**
	 * The default Handler binds to the Looper of the thread that constructs the manager;
	 * setHandler redirects results elsewhere.
	 */
	private Handler handler = new Handler();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 获得本地黑名单中所有的uin
	 */
	public String[] getAllUins() {
		// Parses the cache afresh on each call, so the result reflects the last successful save
		// and not uploads still in flight.
		List<CareRemindBlackItem> currentList = getAll();
		int amount = currentList.size();
		String[] uins = new String[amount];
		for (int i = 0; i < amount; i++) {
			uins[i] = currentList.get(i).getUin();
		}
		return uins;
	}

	/**
	 * 判断uin是否在本地黑名单中
	 * 
	 */
	public boolean inBlackList(String uin) {
		boolean res = false;
		// A null or empty uin is never blacklisted; other uins are found by a linear scan of the
		// freshly parsed cache.
		if (TextUtils.isEmpty(uin)) {
			return res;
		}
		List<CareRemindBlackItem> currentList = getAll();
		for (CareRemindBlackItem item : currentList) {
			if (item.getUin().equals(uin)) {
				res = true;
				break;
			}
		}

		return res;
	}

	/**
	 * 将朋友从黑名单移除,并上传新的黑名单
	 * 
	 */
	public void removeInBlackList(String uin) {
		List<CareRemindBlackItem> currentAllItems = getAll();
		List<CareRemindBlackItem> newItems = new ArrayList<CareRemindBlackItem>();
		// Drops every entry with this uin. If none match, the unchanged list is still uploaded
		// with empty add and remove lists.
		for (CareRemindBlackItem item : currentAllItems) {
			if (item.getUin().equals(uin)) {
				continue;
			}
			newItems.add(item);
		}
		update(newItems);
	}

	/**
	 * 将朋友添加到黑名单,并上传新的黑名单
	 * 
	 */
	public void addToBlackList(String uin, String nickName) {
		List<CareRemindBlackItem> currentAllItems = getAll();
		// Duplicates are not checked here. saveAll keys by uin, so re-adding an existing uin keeps
		// one entry, and the newer nickname wins because it comes later.
		currentAllItems.add(new CareRemindBlackItem(uin, nickName));
		update(currentAllItems);
	}

	/**
	 * 从本地缓存中获取黑名单列表
	 * 
	 */
	public List<CareRemindBlackItem> getAll() {
		// 读取朋友黑名单
		String blackListString = LocalStringCache.getLocalEncryptionCache(BLACK_CACHE_PREFIX);
		List<CareRemindBlackItem> blackList = new ArrayList<CareRemindBlackItem>();

		// An absent or empty cache, or an unparseable array, yields an empty list; a single
		// malformed entry is logged and skipped.
		if (!TextUtils.isEmpty(blackListString)) {
			try {
				JSONArray jsonArray = new JSONArray(blackListString);
				for (int i = 0, size = jsonArray.length(); i < size; i++) {
					try {
						JSONObject item = jsonArray.getJSONObject(i);
						blackList.add(CareRemindBlackItem.fromJSONObjet(item));
					} catch (JSONException e) {
						LogUtil.e(e.getMessage());
					}
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
		return blackList;
	}

	/**
	 * 从服务端同步黑名单数据,并将数据保存到本地缓存
	 */
	public void syncBlackList(Context context) {
		CGIHelper.getHelper().getBlackList(new HttpRequestlistener() {

			public void handleResponse(String paramString, long paramLong) {
				try {
					JSONObject jsonObj = new JSONObject(paramString);
					// A non-empty "message" is treated as a server error and its text is forwarded
					// under BLACK_LIST_UPLOAD_FAILED.
					if (jsonObj.has("message") && !TextUtils.isEmpty(jsonObj.getString("message"))) {
						// 服务端返回错误信息
						Message message = handler.obtainMessage();
						message.what = BLACK_LIST_UPLOAD_FAILED;
						message.obj = jsonObj.getString("message");
						handler.sendMessage(message);
					} else {
						JSONArray blacklistJson = jsonObj.getJSONArray("black");
						int len = blacklistJson.length();
						List<CareRemindBlackItem> items = new ArrayList<CareRemindBlackItem>();
						// All entries are parsed before save. A missing "black", "nick" or "uin"
						// field therefore jumps to the catch and leaves the local copy untouched.
						// The server's "nick" becomes the local "nickname".
						for (int i = 0; i < len; ++i) {
							JSONObject blacklistItem = blacklistJson.getJSONObject(i);
							String nick = blacklistItem.getString("nick");
							String uin = blacklistItem.getString("uin");
							items.add(new CareRemindBlackItem(uin, nick));
						}
						save(items);
						handler.sendEmptyMessage(BLACK_LIST_SYNC_SUCCESS);
					}
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
					handler.sendEmptyMessage(BLACK_LIST_UPLOAD_FAILED);
				}
			}

			public void handleError(String paramString) {
				handler.sendEmptyMessage(BLACK_LIST_UPLOAD_FAILED);
			}
		});

	}

	/**
	 * 保存黑名单并上传到服务端
	 */
	public boolean saveAll(String[] uins, String[] nicknames) {
		boolean res = false;
		try {
			// A TreeMap keyed by uin keeps one item per uin, with the last one winning. If
			// nicknames is shorter than uins, the extra indexes throw and are logged and skipped.
			Map<String, CareRemindBlackItem> items = new TreeMap<String, CareRemindBlackItem>();
			for (int i = 0, size = uins.length; i < size; ++i) {
				try {
					String uin = uins[i];
					String nickname = nicknames[i];
					items.put(uin, new CareRemindBlackItem(uin, nickname));
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
			if (!NetUtil.hasAvailableNet()) {
				handler.sendEmptyMessage(BLACK_LIST_UPLOAD_NO_NETWORK);
				return res;
			}

		// The old uins come from the local cache, which is only rewritten after the server
		// responds, so they describe the state before this change.
		String[] olds = getAllUins();
		
	uploadBlackList(olds, items);
			// True only means the upload was started; its outcome arrives later through the
			// handler.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 上传新的黑名单
	 */
	private void uploadBlackList(String[] olds, final Map<String, CareRemindBlackItem> items) {
		final ArrayList<String> addUins = new ArrayList<String>();
		final ArrayList<String> removeUins = new ArrayList<String>();

		// Diffs cached uins against the new set: olds [a, b] and items {b, c} give removeUins [a]
		// and addUins [c].
		HashMap<String, String> oldUins = new HashMap<String, String>();
		for (String uin : olds) {
			oldUins.put(uin, uin);
			if (!items.containsKey(uin)) {
				removeUins.add(uin);
			}
		}

		for (String uin : items.keySet()) {
			if (!oldUins.containsKey(uin)) {
				addUins.add(uin);
			}
		}

		CGIHelper.getHelper().setBlackList(addUins, removeUins, new HttpRequestlistener() {

			public void handleResponse(String paramString, long param) {
				try {
					JSONObject jsonObj = new JSONObject(paramString);
					if (jsonObj.has("message") && !TextUtils.isEmpty(jsonObj.getString("message"))) {
						// 服务端返回错误信息
						Message message = handler.obtainMessage();
						message.what = BLACK_LIST_UPLOAD_FAILED;
						message.obj = jsonObj.getString("message");
						handler.sendMessage(message);
					} else if (jsonObj.getInt("code") != 0) {
						handler.sendEmptyMessage(BLACK_LIST_UPLOAD_FAILED);
					} else {
						// On success the local copy is replaced wholesale with the new list, or
						// deleted when the list became empty.
						if (!items.isEmpty()) {
							save(items.values());
						} else {
							LocalStringCache.removeLocalEncryptionCache(BLACK_CACHE_PREFIX);
						}
						handler.sendEmptyMessage(BLACK_LIST_SYNC_SUCCESS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(BLACK_LIST_UPLOAD_FAILED);
				}

			}

			public void handleError(String arg0) {
				handler.sendEmptyMessage(BLACK_LIST_UPLOAD_FAILED);
			}
		});
	}

	/**
	 * 更新黑名单
	 */
	private void update(List<CareRemindBlackItem> blackItems) {
		// Splits the items into parallel uin and nickname arrays of equal length, as saveAll
		// indexes them together.
		int size = blackItems.size();
		String[] uins = new String[size];
		String[] nicknames = new String[size];
		for (int i = 0; i < size; i++) {
			CareRemindBlackItem item = blackItems.get(i);
			uins[i] = item.getUin();
			nicknames[i] = item.getNickName();
		}

		// 上传--异步
		saveAll(uins, nicknames);
	}

	private void save(Collection<CareRemindBlackItem> blackItems) {
		JSONArray blackList = getJsonArray(blackItems);
		LocalStringCache.saveLocalCacheWithEncryption(BLACK_CACHE_PREFIX, blackList.toString());

	}

	/**
	 * 将本地数据存储成JsonArray格式字符串
	 */
	private JSONArray getJsonArray(Collection<CareRemindBlackItem> remindBlackItems) {
		JSONArray blackList = new JSONArray();
		for (CareRemindBlackItem blackItem : remindBlackItems) {
			try {
				blackList.put(blackItem.toJSONObject(blackItem));
			} catch (JSONException e) {
				LogUtil.e(e.getMessage());
			}
		}
		return blackList;
	}
}
