/*
 * Calendar event for a social activity. It carries an activity type code from the constants below,
 * an address and a list of members. The members list can be written to or read from a JSON array
 * string whose objects hold uin, name and confirm, so it can be stored as one text value.
 */
package com.tencent.qqcalendar.pojos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动相关日程事件
 *
 */
public class ActivityEvent extends Event{
	private static final long serialVersionUID = 1L;
	// 活动类型
	public static final int ACTIVITY_TYPE_NOSET = 0;// 未设置
	public static final int ACTIVITY_TYPE_FOOT_DRINK = 1;// 吃喝
	public static final int ACTIVITY_TYPE_MOVIE = 2;// 电影
	public static final int ACTIVITY_TYPE_PLAY = 3; // 玩乐
	public static final int ACTIVITY_TYPE_SHOPPING = 4; //购物
	public static final int ACTIVITY_TYPE_METTING = 5; //会面
	
	private int activityType; // 活动类型
	private List<ActivityMember> members ; //活动成员
	private String addr; //地址
	public ActivityEvent(){
	}
	
	/**
	 * 获取地理位置
	 * 
	 * @return
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * 设置地理位置
	 * 
	 * @param addr
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * 获取活动类型
	 * 
	 * @return
	 */
	public int getActivityType() {
		return activityType;
	}

	/**
	 * 设置活动类型
	 * 
	 * @param activityType
	 */
	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	/**
	 * 获取成员列表
	 * 
	 * @return
	 */
	public List<ActivityMember> getMembers() {
		return members;
	}
	
	/**
	 * 设置成员列表
	 * 
	 * @param members
	 */
	public void setMembers(List<ActivityMember> members) {
		this.members = members;
	}
	
	/**
	 * A null member list encodes as an empty JSON array, "[]". If building the JSON throws, the
	 * result is the empty string instead. Two members give an array of two objects, in list order.
	 */
	public String encodeMembers(){
		String jsonStr = "";
		try{
			StringBuffer sb = new StringBuffer();
			JSONArray jsonArray = new JSONArray();
			ActivityMember member;
			if(members != null){
				for(int i = 0;i < members.size();i++){
					member = members.get(i);
					JSONObject obj = new JSONObject();
					obj.put("uin", member.getUin());
					obj.put("name", member.getName());
					obj.put("confirm", member.getConfirm());
					jsonArray.put(obj);
				}
			}
			jsonStr = jsonArray.toString();
		}catch(Exception e){
			
		}
		return jsonStr;
	}
	
	/**
	 * Parses the string form that encodeMembers writes. Any bad input, such as malformed JSON or
	 * an element missing confirm, uin or name, is swallowed.
	 */
	public void setMembers(String jsonStr){
		List<ActivityMember> items;
		try{
			items = new ArrayList<ActivityMember>();
			JSONArray jsonArray = new JSONArray(jsonStr);
			if(jsonArray != null){
				int len = jsonArray.length();
				for (int i = 0; i < len; ++i) {
					ActivityMember item = new ActivityMember();
					JSONObject obj;
					
					obj = jsonArray.getJSONObject(i);
					item.setConfirm(obj.getInt("confirm"));
					item.setUin(obj.getString("uin"));
					item.setName(obj.getString("name"));
					items.add(item);
				}
			}
			// The list is assigned only after every element has parsed, so a failure part-way
			// leaves the previous members untouched rather than half replaced.
			members = items;
		}catch(Exception e){
			
		}
	}
}
