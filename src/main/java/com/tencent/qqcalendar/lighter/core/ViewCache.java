/*
 * Static map, shared across the app, from view id to a weakly held view. Click handlers can reuse
 * views found by ViewById without keeping those views alive.
 */
package com.tencent.qqcalendar.lighter.core;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewCache {

	/**
	 * Keyed only by id, so when two layouts use the same id, the later put overwrites the earlier
	 * one.
	 */
	public static SparseArray<WeakReference<View>> viewCacheMap = new SparseArray<WeakReference<View>>(30);

	public static void put(int viewId, View view) {
		viewCacheMap.put(viewId, new WeakReference<View>(view));
	}

	public static View get(int viewId) {
		WeakReference<View> weakReference = viewCacheMap.get(viewId);
		return weakReference == null ? null : weakReference.get();
	}

	public static void clear() {
		viewCacheMap.clear();
	}

}
