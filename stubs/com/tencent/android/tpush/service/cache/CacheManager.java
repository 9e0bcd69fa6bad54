// Stand-in for the push SDK's CacheManager: the device token in shared preferences, and the preferred link lists of
// OptimalLinkSelector in memory. No push server sends server lists, so none is cached.
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.horse.data.OptStrategyList;
import com.tencent.android.tpush.horse.data.ServerItem;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheManager {

	private static final HashMap<String, OptStrategyList> optStrategyLists = new HashMap<String, OptStrategyList>();

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("tpush_cache", Context.MODE_PRIVATE);
	}

	/** The token the service gave at registration, "" before. */
	public static String getToken(Context context) {
		return getPreferences(context).getString("token", "");
	}

	public static synchronized void addOptStrategyList(Context context, String key, OptStrategyList list) {
		optStrategyLists.put(key, list);
	}

	public static synchronized OptStrategyList getOptStrategyList(Context context, String key) throws NullReturnException {
		OptStrategyList list = optStrategyLists.get(key);
		if (list == null) {
			throw new NullReturnException("no strategy list for " + key);
		}
		return list;
	}

	public static ArrayList<ServerItem> getServerItems(Context context, String key) throws NullReturnException {
		throw new NullReturnException("no server list for " + key);
	}
}
