/*
 * Adds app-install status to a subscription's JSON. The android_package value lists candidate
 * package names separated by '|', and InterAppUtil picks the installed one, if any.
 */
package com.tencent.qqcalendar.manager.subscription;

import android.content.Context;

import com.priridor.util.InterAppUtil;

import org.json.JSONObject;

public class SubManager {

	/**
	 * 添加app安装状态
	 * @param context
	 * @param subJson
	 * @return 添加后的新的订阅内容
	 */
	public static String addAppInstallItem(Context context, String subJson) {
		try {
			JSONObject object = new JSONObject(subJson);
			String pName = null;
			String packageNameKey = "android_package";
			if(object.has(packageNameKey)){
				pName = InterAppUtil.getInstalledApp(object.getString(packageNameKey).split("\\|"));
				// is_app_installed is 1 only when a name came back, and 0 when the key is absent.
				// When nothing is installed, putting null removes android_package.
				object.put(packageNameKey, pName);
			}
			object.put("is_app_installed", pName == null ? 0 : 1);
			subJson = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a parse error the original string is returned unchanged.
		return subJson;
	}
}
