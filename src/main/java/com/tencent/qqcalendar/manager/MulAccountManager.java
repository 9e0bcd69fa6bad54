/*
 * Keeps the list of saved login accounts (uin, remember-password flag, nick), both in memory and
 * as a JSON array string stored in the preferences cache under "mul_account_list_info". A lazily
 * created single instance reads the stored string once when it is built, and getAccountList parses
 * that string when the in-memory list is empty. Adding, deleting and updating change only the
 * memory list. writeAccountListToSharedPreferences must be called to store the list and refresh
 * the cached string that later loads parse.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.pojos.UserInfo;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地多账号信息管理
 */
public class MulAccountManager {

	private static MulAccountManager _instance = null;

	public static MulAccountManager getInstance() {
		if (null == _instance) {
			_instance = new MulAccountManager();
		}
		return _instance;
	}

	private List<UserInfo> accountList = new ArrayList<UserInfo>();
	private JSONObject jsonAccountInfo;
	private UserInfo accountInfo;
	/**
	 * Taken from AppContext when the instance is created and cast to BaseApp to reach the
	 * preferences cache.
	 */
	private Context context = AppContext.getApp();
	private SharedPreferences accountSharedPreferences = null;
	private SharedPreferences.Editor editor = null;
	private JSONArray jsonUinArray = new JSONArray();
	boolean hasThisUin = false;
	private String accountListInfo = null;

	private MulAccountManager() {
		accountListInfo = ((BaseApp) context)
				.getPreferencesCache()
				.get("mul_account_list_info");
	}

	// accountList 没有值，从SharedPreferences里读取并初始化
	public List<UserInfo> getAccountListFromSharedPreferences() {
		if (!TextUtils.isEmpty(accountListInfo)) {
			JSONArray jsonArray;
			JSONObject jsonObject;
			try {
				jsonArray = new JSONArray(accountListInfo);
				jsonUinArray = jsonArray;
				for (int i = 0; i < jsonArray.length(); i++) {
					LogUtil.d(jsonArray.getJSONObject(i).toString());
					jsonObject = jsonArray.getJSONObject(i);
					jsonAccountInfo = jsonObject;
					accountInfo = new UserInfo(jsonAccountInfo.getString("uin"),
							jsonAccountInfo.getBoolean("rememberPassword"),
							jsonAccountInfo.getString("nick"));
					accountList.add(accountInfo);
				}
				return accountList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<UserInfo>();
	}

	/**
	 * When the list is empty and nothing is stored, callers get a fresh list that is not
	 * accountList, so adding to it changes nothing here.
	 */
	public List<UserInfo> getAccountList() {
		if (accountList.isEmpty()) {
			// accountList 没有值，从SharedPreferences里读取并初始化
			return getAccountListFromSharedPreferences();
		}
		return accountList;
	}

	// 删除列表中的用户
	public boolean deleteAccountInfoFromList(UserInfo userInfo) {
		// Membership is decided by contains, that is by UserInfo's equals.
		if (accountList.contains(userInfo)) {
			accountList.remove(userInfo);
			return true;
		}
		return false;
	}

	// 添加用户到accountList中去, 判断当前是否存在于accountList
	public boolean addAccountInfoToList(UserInfo userInfo) {
		if (!accountList.contains(userInfo)) {
			accountList.add(userInfo);
			return true;
		}
		return false;
	}

	// 更新accountList中的记住密码
	public boolean updateAccountList(UserInfo userInfo) {
		boolean updateRet = false;
		for (UserInfo u : accountList) {
			if (u.getUin().equals(userInfo.getUin())) {
				u.setRememberPassword(userInfo.isRememberPassword());
				updateRet = true;
				break;
			}
		}
		return updateRet;
	}

	// 把账户列表写入到sharepreference里
	public void writeAccountListToSharedPreferences() {
		// An account whose fields fail to serialize is left out of the stored array.
		JSONArray newJSONAccountArray = new JSONArray();
		JSONObject jsonObject;
		for(UserInfo user : accountList){
			jsonObject = new JSONObject();
			try {
				jsonObject.put("uin", user.getUin());
				jsonObject.put("rememberPassword", user.isRememberPassword());
				jsonObject.put("nick", user.getNick());
				newJSONAccountArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		LogUtil.d(newJSONAccountArray.toString());
		((BaseApp) context.getApplicationContext()).getPreferencesCache().put("mul_account_list_info", newJSONAccountArray.toString());
		// Refreshes the cached string so that a later reload parses the list just written.
		accountListInfo = ((BaseApp) context).getPreferencesCache().get("mul_account_list_info");
	}


	public void writeAccountListToSharedPreferences(List<UserInfo> userInfoList) {
		// Keeps the caller's list object itself, so the caller's later edits change accountList
		// too.
		accountList = userInfoList;
		writeAccountListToSharedPreferences();
	}
}
