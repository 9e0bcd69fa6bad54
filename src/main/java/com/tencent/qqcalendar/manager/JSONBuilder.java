package com.tencent.qqcalendar.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject by chained puts; a value JSONObject refuses is left out.
 */
public class JSONBuilder {
	private JSONObject object = new JSONObject();

	public JSONBuilder put(String name, Object value) {
		try {
			object.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public JSONObject build() {
		return object;
	}
}
