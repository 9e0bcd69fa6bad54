/*
 * Turns server JSON objects into calendar event objects of three kinds: app-pushed events, web
 * calendar events whose subclass is picked by a numeric type, and friend activity invitations with
 * their member lists. Each converter turns begin seconds into milliseconds and marks the result
 * with sync status 1. Each returns null when a required key is missing or has the wrong type,
 * because JSONException is caught. Web events additionally derive a sound path and a list of
 * reminds, and the remind fields mean different things depending on whether the event is an alarm.
 */
package com.tencent.qqcalendar.server.converters;

import android.text.TextUtils;

import com.tencent.qqcalendar.pojos.ActivityEvent;
import com.tencent.qqcalendar.pojos.ActivityMember;
import com.tencent.qqcalendar.pojos.AlarmEvent;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.pojos.AppEvent;
import com.tencent.qqcalendar.pojos.BirthDayEvent;
import com.tencent.qqcalendar.pojos.BookingEvent;
import com.tencent.qqcalendar.pojos.CareRemindEvent;
import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.pojos.RemindEvent;
import com.tencent.qqcalendar.pojos.ScheduleEvent;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历日程事件转换类
 */
public class EventConverter {

  private static String TAG = "EventConverter";
  /**
   * 将应用推送应用的json数据转化为应用日历对象
   * @param data
   * @return 转化后的应用日历对象，解析失败时为null
   */
  public static Event convertAppEvent(JSONObject data) {
    AppEvent event = null;
    try {
      event = new AppEvent();
      // getInt, getLong and getString throw JSONException for absent keys, so every field read in
      // this method is required.
      event.setAppId(data.getInt("appid"));

      Calendar cal_begin = Calendar.getInstance();
      // Times arrive in seconds and are stored in milliseconds; e.g. 60 becomes 60000.
      cal_begin.setTimeInMillis(data.getLong("begin") * 1000L);
      event.setBeginTime(cal_begin);

      Calendar cal_end = Calendar.getInstance();
      cal_end.setTimeInMillis(data.getLong("end") * 1000L);
      event.setEndTime(cal_end);

      event.setKey(data.getString("key"));
      event.setContent(data.getString("content"));
      event.setTitle(data.getString("title"));
      event.setType(data.getInt("type"));
      event.setSyncStatus(1);
      event.setStatus(data.getInt("status"));

      // 准点提醒，通知频道18
      Remind remind = new Remind();
      remind.setTimeBefore(0L);
      remind.setChannel("18");
      event.getReminds().add(remind);

    } catch (JSONException e) {
      e.printStackTrace();
      event = null;
    }
    return event;
  }


  /**
   * 将web推送的json数据转化为日历对象
   * @param data
   * @return 转化后的web日历对象，类型未知或解析失败时为null
   */
  public static Event convertCalendarEvent(JSONObject data) {
    Event event = null;
    try {
      int type = data.getInt("type");
      // Types 1, 2, 3, 9, 16 and 13 map to event classes; any other type returns null before
      // further keys are read.
      if ( type == 1) {
        event = new ScheduleEvent();
      } else if (type == 2) {
        //闹铃
        event = new AlarmEvent();
      } else if (type == 3) {
        //生日
        event = new BirthDayEvent();
      } else if (type == 9) {
        //定约
        event = new BookingEvent();
      } else if (type == 16) {
        //关心提醒
        CareRemindEvent careRemindEvent =  new  CareRemindEvent();
        // hercalendar is optional, but when present its huin, hostnick and who keys become
        // required. huin and hostnick are stored both as fields and as ext strings.
        if (data.has("hercalendar")) {
          JSONObject hercalendar = data.getJSONObject("hercalendar");
          careRemindEvent.setHuin(hercalendar.getString("huin"));
          careRemindEvent.setHostNick(hercalendar.getString("hostnick"));
          careRemindEvent.putExtString("huin", careRemindEvent.getHuin());
          careRemindEvent.putExtString("hostnick",careRemindEvent.getHostNick());
          JSONArray whoMembersArray = hercalendar.getJSONArray("who");
          careRemindEvent.decodeMembersFromJSONArray(whoMembersArray);
        }
        event = careRemindEvent;
      } else if (type == 13) {
        //事务提醒
        RemindEvent remindEvent = new RemindEvent();
        // This is the same hercalendar handling as for type 16, applied to a RemindEvent.
        if (data.has("hercalendar")) {
          JSONObject hercalendar = data.getJSONObject("hercalendar");
          remindEvent.setHuin(hercalendar.getString("huin"));
          remindEvent.setHostNick(hercalendar.getString("hostnick"));
          remindEvent.putExtString("huin", remindEvent.getHuin());
          remindEvent.putExtString("hostnick",remindEvent.getHostNick());
          JSONArray whoMembersArray = hercalendar.getJSONArray("who");
          remindEvent.decodeMembersFromJSONArray(whoMembersArray);
        }
        event = remindEvent;
      } else {
        return null;
      }
      // flow, begin, end and title are required for every type; most later keys are read only if
      // present.
      event.setFlow(data.getLong("flow"));
      event.setType(type);

      Calendar cal_begin = Calendar.getInstance();
      cal_begin.setTimeInMillis(data.getLong("begin") * 1000L);
      event.setBeginTime(cal_begin);

      // The end time is set only when end differs from begin, so equal values leave the event
      // without its own end time.
      if (data.getLong("end") != data.getLong("begin")) {
        Calendar cal_end = Calendar.getInstance();
        cal_end.setTimeInMillis(data.getLong("end") * 1000L);
        event.setEndTime(cal_end);
      }

      event.setTitle(data.getString("title"));
      if (data.has("url") ) {//url
        event.setUrl(data.getString("url"));
      }
      if(data.has("ctrlflag")){//ctrlflag
        event.setCtrlFlag(data.getInt("ctrlflag"));
      }
      if(data.has("m")){
        event.setUrlProp(data.getInt("m"));
      }
      if(data.has("inside")){
        event.setUrlInside(data.getInt("inside"));
      }
      if(data.has("titlebar")){
    	  event.setTitleBar(data.getString("titlebar"));
      }
      // For alarms (type 2), content is not stored as text; it carries the ringtone name used
      // below.
      if (data.has("content") && (type != 2)) {//设置日程内容
        event.setContent(data.getString("content"));
      }
      // Birthdays with a sound key use that sound, and alarms with content use the content as the
      // sound name. An unrecognized name (null path) falls back to a default, and every other case
      // uses the per-type default.
      if (data.has("sound") && (type == 3)) {//生日铃声
        String path = AlarmRingTone.toAndroidSoundPath(data.getString("sound"));
        if (null == path) {
          path = AlarmRingTone.getDefaultPath();
        }
        event.setSoundPath(path);
        LogUtil.logDebug("sound:" + data.getString("sound"));
      } else if (( type == 2) && data.has("content")) {//闹铃铃声
        String path = AlarmRingTone.toAndroidSoundPath(data.getString("content"));
        if (null == path) {
          path = AlarmRingTone.getDefaultPath(type);
        }
        event.setSoundPath(path);
      } else {
        event.setSoundPath(AlarmRingTone.getDefaultPath(type));
      }
      if (data.has("cycle")) {//设置重复周期
        event.setRepeat(data.getInt("cycle"));
      }
      // cyclebegin and cycleend are read only when getRepeat() is positive, and are converted from
      // seconds to milliseconds.
      if (event.getRepeat() > 0) {
        if (data.has("cyclebegin")) {//重复开始时间
          event.setCycleBegin(data.getLong("cyclebegin") * 1000L);
        }
        if (data.has("cycleend")) {//重复结束时间
          event.setCycleEnd(data.getLong("cycleend") * 1000L);
        }
      }
      if (data.has("days")) {
        event.setWeekdayrepeatflag(data.getInt("days"));
      }
      if (data.has("allday")) {
        event.setAllday(data.getInt("allday"));
      }
      if (data.has("status")) {
        event.setStatus(data.getInt("status"));//状态设置
      }
      if (data.has("lastmodify")) {
        event.setModifyTime(data.getLong("lastmodify") * 1000L);
      }
      if (data.has("datetype")) {
        event.setDateType(data.getInt("datetype"));
      }
      // optString yields an empty string for an absent fuin, so only a non-empty fuin is stored.
      if (!TextUtils.isEmpty(data.optString("fuin"))) {
        event.setFuin(data.optString("fuin", ""));
      }
      event.setSyncStatus(1);

      //解析bitmapflag
      if(data.has("bitmapflag")){
        event.putExtInt("bitmapflag", data.getInt("bitmapflag"));
      }

      //decode reminds
      if (data.has("remind")) {
        JSONArray reminds = data.getJSONArray("remind");
        // Each remind entry needs both remind and notify keys, even for alarms, where the remind
        // value is read but not used.
        for (int i = 0; i < reminds.length(); i++) {
          JSONObject remindData = reminds.getJSONObject(i);
          Remind remind = new Remind();
          long time_before = remindData.getLong("remind");

          String channel = remindData.getString("notify");

          // 闹铃的提前分钟数放在notify字段中
          if (data.getInt("type") == 2) {
            try {
              long minute = Long.parseLong(channel);
              if (minute == 1L) {
                minute = 5 ;
              } else if (minute == -1L) {
                continue;
              }
              remind.setTimeBefore(minute * 60);
            } catch (Exception e) {
            }
            remind.setChannel("-1");
          } else {
            // For other types, an entry with both remind and notify equal to -1 is skipped.
            // Otherwise the remind minutes become seconds (e.g. 10 gives 600) and notify becomes
            // the channel.
            if (time_before == -1L && "-1".equals(channel)) {
              continue;
            }
            remind.setTimeBefore(time_before * 60);
            remind.setChannel(channel);
          }
          event.getReminds().add(remind);
        }
      }

    } catch (JSONException e) {
      // Any missing required key discards the whole event, including reminds already gathered.
      LogUtil.logError("exception:" + e.getMessage());
      e.printStackTrace();
      return null;
    }
    return event;
  }


  /**
   * 将朋友日历活动邀请的json数据转化为活动日历对象
   * @param data
   * @return 转化后的活动日历对象，解析失败时为null
   */
  public static Event convertActivityEvent(JSONObject data) {
    ActivityEvent event = null;
    try {
      event = new ActivityEvent();

      Calendar cal_begin = Calendar.getInstance();
      cal_begin.setTimeInMillis(data.getLong("begin") * 1000L);

      event.setBeginTime(cal_begin);
      // huin becomes the uin and eid the flow; content fills both content and title, and the type
      // is fixed at 8.
      event.setUin(data.getString("huin"));
      event.setFlow(data.getLong("eid"));
      event.setContent(data.getString("content"));
      event.setTitle(data.getString("content"));
      event.setType(8);
      event.setAddr(data.getString("where"));
      event.setStatus(data.getInt("status"));
      event.setActivityType(data.getInt("mode"));
      event.setSyncStatus(1);

      final List<ActivityMember> members = new ArrayList<ActivityMember>();
      JSONArray array = data.getJSONArray("who");
      // getJSONArray throws on a missing key, so a missing who discards the event; each member
      // needs confirm, uin and nick.
      if(array != null) {
        int l = array.length();
        for(int i= 0; i <l; i++) {
          ActivityMember activityMember = new ActivityMember();
          JSONObject obj =array.getJSONObject(i);
          activityMember.setConfirm(obj.getInt("confirm"));
          activityMember.setUin(obj.getString("uin"));
          activityMember.setName(obj.getString("nick"));
          members.add(activityMember);
        }
      }
      event.setMembers(members);

    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
    return event;
  }
}
