/*
 * Holds one blacklisted friend as a uin and a nickname, and converts it to and from a JSON object
 * keyed "uin" and "nickname", the form the local blacklist cache uses.
 */
package com.tencent.qqcalendar.manager.careremind;

import org.json.JSONException;
import org.json.JSONObject;

public class CareRemindBlackItem {

	private String uin;
	private String nickName;

	public static final String KEY_UIN = "uin";
	public static final String KEY_NICKNAME = "nickname";

	public CareRemindBlackItem(String uin,String nickName){
		this.uin = uin;
		this.nickName = nickName;
	}

	public String getUin() {
		return uin;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * Serializes the argument, not this instance; getJsonArray passes each item to itself.
	 */
	public JSONObject toJSONObject(CareRemindBlackItem careRemindBlackItem) throws JSONException {
		JSONObject blackItemJson = new JSONObject();

		blackItemJson.put(CareRemindBlackItem.KEY_UIN, careRemindBlackItem.getUin());
		blackItemJson.put(CareRemindBlackItem.KEY_NICKNAME, careRemindBlackItem.getNickName());

		return blackItemJson;
	}

	/**
	 * getString throws JSONException when either key is missing, so an incomplete entry cannot be
	 * read.
	 */
	public static CareRemindBlackItem fromJSONObjet(JSONObject json) throws JSONException {
		return new CareRemindBlackItem(json.getString(CareRemindBlackItem.KEY_UIN), json.getString(CareRemindBlackItem.KEY_NICKNAME));
	}

}
