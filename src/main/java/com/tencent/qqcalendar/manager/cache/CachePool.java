/*
 * Keeps one process-wide cache of up to 30 string-keyed values held through soft references,
 * evicting the least recently used entry first. instance() creates the single pool lazily, and
 * callers then put, get and remove values by key.
 */
package com.tencent.qqcalendar.manager.cache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class CachePool {

	private static int MAX_SIZE = 30;

	private LinkedHashMap<String, SoftReference<Object>> lruCache;

	private static volatile CachePool lruCachePool = null;

	/**
	 * LRU cache (access order) holding soft references, limited to MAX_SIZE entries
	 */
	private CachePool(int size, float factor) {
		// The third argument true orders entries by access, so get and put move a key to the
		// newest end and eviction picks the entry left untouched longest.
		lruCache = new LinkedHashMap<String, SoftReference<Object>>(size, factor, true) {
			private static final long serialVersionUID = 1711239482599975527L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Object>> eldest) {
				// Checked after each insert, so putting a 31st distinct key drops the oldest entry
				// and keeps the size at 30.
				return size() > MAX_SIZE;
			}
		};
	}

	private static synchronized void syncInit() {
		if (lruCachePool == null) {
			lruCachePool = new CachePool(MAX_SIZE, 0.75f);
		}
	}

	public static CachePool instance() {
		if (lruCachePool == null) {
			syncInit();
		}
		return lruCachePool;
	}

	public boolean containsKey(String key) {
		return lruCache.containsKey(key);
	}

	public void put(String key, Object object) {
		SoftReference<Object> softRef = new SoftReference<Object>(object);
		lruCache.put(key, softRef);
	}

	public void remove(String key) {
		lruCache.remove(key);
	}

	public Object get(String key) {
		SoftReference<Object> softRef = lruCache.get(key);
		if (softRef == null) {
			return null;
		}
		// Null here means the collector cleared the value, even though containsKey still reports
		// the key.
		return softRef.get();
	}
}
