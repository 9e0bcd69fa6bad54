/*
 * Resolves activity classes from short names and builds Bundles from JSON descriptions, both by
 * reflection. getBundle copies an existing Bundle and then adds each typed entry of a JSON params
 * array, using getParamType and getPrimitiveType to find the Bundle setter's parameter class.
 */
package com.tencent.qqcalendar.util;

import android.os.Bundle;

import com.tencent.qqcalendar.view.WXWebViewActivity;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.util.StringUtil;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ActivityIntentUtil {

	/**
	 * Caller origin; WX swaps in the WX web view activity for the name WebViewActivity.
	 */
	public enum FromSource {
		WX, Normal;
	}

	/**
	 * Returns null for a null or empty name and for a name with no class in
	 * com.tencent.qqcalendar.view; that failure is only logged.
	 */
	@SuppressWarnings("rawtypes")
	public static Class getActivityClass(String name, FromSource source) {
		Class clz = null;
		if (!StringUtil.isNullOrEmpty(name)) {
			if (name.equals("SLWebkitActivity")) {
				clz = SLWebkitActivity.class;
			} else if (source.equals(FromSource.WX) && name.equals("WebViewActivity")) {
				clz = WXWebViewActivity.class;
			} else {
				String newName = String
						.format("com.tencent.qqcalendar.view.%s", name);
				try {
					clz = Class.forName(newName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
				}
			}
		}
		return clz;
	}

	/**
	 * Each params element needs type, key and value; type is the exact suffix of both getter and
	 * setter, so "Int" calls getInt and putInt(String, int), while "int" finds no getint and
	 * throws.
	 */
	public static Bundle getBundle(Bundle bundle, JSONObject json) {
		Bundle newBundle = new Bundle();
		if(bundle != null){
			newBundle.putAll(bundle);
		}
		try {
			final JSONArray params = new JSONArray();
			if (json.has("params")) {
				final JSONArray jsonArray = json.getJSONArray("params");
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					final JSONObject ele = jsonArray.getJSONObject(i);
					final String type = ele.getString("type");
					final String key = ele.getString("key");
					final Class<?> paramClz = getParamType(type);
					Method m = JSONObject.class.getMethod(
							String.format("get%s", type), String.class);
					final Object value = m.invoke(ele, "value");
					m = Bundle.class.getMethod(
							String.format("put%s", type), String.class,
							paramClz);
					m.invoke(newBundle, key, value);
				}

			}
		} catch (Exception e) {
			// One failing entry ends the loop, but entries already put stay in the returned
			// Bundle.
			e.printStackTrace();
		}
		return newBundle;
	}
	
	/**
	 * Non-primitive names resolve in java.lang, e.g. "String" to String.
	 */
	private static Class<?> getParamType(String type)
			throws ClassNotFoundException {
		Class<?> clz = getPrimitiveType(type);
		if (clz == null) {
			clz = Class.forName(String.format("java.lang.%s", type));
		}
		return clz;
	}

	private static Class<?> getPrimitiveType(String type) {
		type = type.toLowerCase();
		if (type.equals("byte")) {
			return byte.class;
		} else if (type.equals("short")) {
			return short.class;
		} else if (type.equals("int")) {
			return int.class;
		} else if (type.equals("long")) {
			return long.class;
		} else if (type.equals("char")) {
			return char.class;
		} else if (type.equals("float")) {
			return float.class;
		} else if (type.equals("double")) {
			return double.class;
		} else if (type.equals("boolean")) {
			return boolean.class;
		} else if (type.equals("void")) {
			return void.class;
		}
		return null;
	}

}
