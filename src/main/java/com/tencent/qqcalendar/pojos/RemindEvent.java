/*
 * An Event subtype, given type 13 on construction, that adds a host uin, a host nickname and a
 * list of ActivityMember participants. The member list converts to and from a JSON array of
 * objects with uin, nick and confirm fields, so encodeMembers output can be decoded again by
 * decodeMembersFromString. initDefaultValue replaces the inherited reminders with a single one and
 * sets the default ringtone path. getShowAlarmMsg builds two-line styled alarm text from the title
 * and begin time.
 */
package com.tencent.qqcalendar.pojos;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.tencent.qqcalendar.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindEvent extends Event {

	
	private static final long	serialVersionUID	= 1L;
	private String huin=null;
	private String hostNick=null;
	private List<ActivityMember> members;
    public RemindEvent()
    {
    	setType(13);
    }
    /**
     * Replaces any existing reminders with exactly one, whose timeBefore is -1, on the default
     * channel.
     */
    public void initEventRemind() {
		reminds.clear();
		Remind r = new Remind();
		r.setChannel(Remind.DEFAULT_CHANNEL);
		r.setTimeBefore(-1);
		reminds.add(r);
	}

	private void initEventRingtone() {
		alarmRingTone.setPath(AlarmRingTone.getDefaultPath());
	}
	
	public String getHuin()
	{
		return this.huin;
	}
	public String getHostNick()
	{
		return this.hostNick;
	}

	/**
	 * Calls the reminder setup and then the ringtone setup; both overwrite inherited values.
	 */
	public void initDefaultValue() {
		initEventRemind();
		initEventRingtone();
	}
	
	public void setMembers(List<ActivityMember> members) {
		this.members = members;
	}
	@Override
	public String getTitleStr() {
		return super.getTitleStr();
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void setHostNick(String hostNick) {
		this.hostNick = hostNick;
	}
	
	public void setHuin(String huin) {
		this.huin = huin;
	}
	
	public List<ActivityMember> getActivityMembers() {
		return members;
	}

	/**
	 * 返回的参加成员信息的格式为[{"uin":xxx,"nick":xxx,"confirm":1},{...},...]
	 * @return
	 */
	public String encodeMembers(){
		// Null members encodes as an empty JSON array; if building the JSON throws, the trace is
		// printed and "" is returned.
		try {
			JSONArray jsonArray = new JSONArray();
			if(members != null)
			for(ActivityMember member: members){
				JSONObject obj = new JSONObject();
				obj.put("uin", member.getUin());
				obj.put("nick", member.getName());
				obj.put("confirm", member.getConfirm());
				jsonArray.put(obj);
			}
			return jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * If any element lacks uin or nick, or lacks an int confirm, the whole parse fails. Members
	 * already decoded are then discarded and the previous list is kept, replaced with an empty
	 * list only when it was null. Malformed input takes the same path.
	 */
	public void decodeMembersFromString(String strMember){
		
		try {
			JSONArray jsonArray = new JSONArray(strMember);
			List<ActivityMember> members = new ArrayList<ActivityMember>();
			if(jsonArray != null){
				for(int i=0; i<jsonArray.length(); i++){
					ActivityMember member = new ActivityMember();
					JSONObject obj = jsonArray.getJSONObject(i);
					member.setUin(obj.getString("uin"));
					member.setName(obj.getString("nick"));
					member.setConfirm(obj.getInt("confirm"));
					members.add(member);
				}
			}
			this.members = members;
		} catch (Exception e) {
			e.printStackTrace();
			if(this.members == null) this.members = new ArrayList<ActivityMember>();
		}
	}
	/**
	 * A null array sets members to an empty list. A failure on any element leaves the previous
	 * members untouched, with nothing logged.
	 */
	public void decodeMembersFromJSONArray(JSONArray jsonArray){
		
		try {
			List<ActivityMember> members = new ArrayList<ActivityMember>();
			if(jsonArray != null){
				int l = jsonArray.length();
				for(int i=0; i<l; i++){
					ActivityMember member = new ActivityMember();
					JSONObject obj = jsonArray.getJSONObject(i);
					member.setUin(obj.getString("uin"));
					member.setName(obj.getString("nick"));
					member.setConfirm(obj.getInt("confirm"));
					members.add(member);
				}
			}
			this.members = members;
		} catch (Exception e) {
		}
	}
	@Override
	public CharSequence getShowAlarmMsg(long beforMiliseconds)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\t").append(this.getTitle());
		// Records where the title line ends so the two colour spans split exactly there: black
		// covers the tab and title, grey covers the newline, tab and date.
		int titleLength = sb.length();
		sb.append("\n\t").append(DateUtil.formatDate(this.getBeginTime(),"MM月dd日 E HH:mm"));

		Spannable timeSpan = new SpannableString(sb.toString());
		timeSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeSpan.setSpan(new ForegroundColorSpan(Color.rgb(146, 146, 146)), titleLength, sb.toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return timeSpan;
	}
}
