/*
 * An Event subtype whose reminder defaults and reminder texts depend on whether it is all-day.
 * All-day events default to the first entry of allday_remind_seconds and use the all-day resource
 * arrays for both summaries and alarm messages. Timed events default to offset 0 and use the
 * before_remind arrays. The short and detailed reminder strings come from Remind's static
 * formatters.
 */
package com.tencent.qqcalendar.pojos;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;

public class ScheduleEvent extends Event {

	

	
	/**
	 * The all-day flag must already be set before this runs, since it chooses the default offset.
	 */
	public void initEventRemind() {
		reminds.clear();
		Remind r = new Remind();
		if (this.isAllDayEvent()) {
			r.setChannel(Remind.DEFAULT_CHANNEL);
			r.setTimeBefore(AppContext.getAppResources().getIntArray(R.array.allday_remind_seconds)[0]);
		} else {
			r.setChannel(Remind.DEFAULT_CHANNEL);
			r.setTimeBefore(0);
		}
		reminds.add(r);
	}

	private void initEventRingtone() {
		alarmRingTone.setPath(AlarmRingTone.getDefaultPath());
	}
	

	public void initDefaultValue() {
		initEventRemind();
		initEventRingtone();
	}
	
	public String getRemindStr()
	{
	  if(isAllDayEvent())
	  {
		  return Remind.getAllDayRemindStr(this.reminds);
	  }
	  else
	  {
		  return	Remind.getNormalRemindStr(this.reminds);
	  }
	}
	public String getDetailRemindStr()
	{
	  if(isAllDayEvent())
	  {
		  return Remind.getAllDayRemindFullStr(this.reminds);
	  }
	  else
	  {
		  return	Remind.getNormalRemindFullStr(this.reminds);
	  }
	}
	
	/**
	 * Converts the millisecond offset to whole seconds and looks it up in the seconds array for
	 * the event kind. The index then picks a label from the matching _after label array, which
	 * must line up with the seconds array. Example: 300000 ms becomes 300, and if 300 sits at
	 * index 2, label 2 is used.
	 */
	@Override
	public  String getShowAlarmMsg(long beforMiliseconds)
	{
          int beforeSeconds= (int)(beforMiliseconds/1000);
          LogUtil.d(String.format("beforeSeconds:%d",beforeSeconds));
          if(this.getAllday()==1) //全天日程显示
          {
        	  LogUtil.d(String.format("allday event"));
        	  int[] array=AppContext.getAppResources().getIntArray(R.array.allday_remind_seconds);
        	  String[] labels=AppContext.getAppResources().getStringArray(R.array.allday_remind_label_after);
        	  int idx=ArrayUtils.find(array,beforeSeconds);
        	  if(idx>=0 && idx<labels.length)
        	  {
        		  // Index 0 gets its own format: label then title for all-day events.
        		  if(idx==0)
        		  {
        			  return String.format("%s,%s",labels[idx],this.getTitle());
        		  }else
        		  {
        			  return String.format("%s,将在%s后开始哦",this.getTitle(),labels[idx]);
        		  }
        	  }
          }else //非全天日程
          {
        	  LogUtil.d("not allday event");
        	  int[] array=AppContext.getAppResources().getIntArray(R.array.before_remind_seconds);
        	  String[] labels=AppContext.getAppResources().getStringArray(R.array.before_remind_label_after);
        	  int idx=ArrayUtils.find(array,beforeSeconds);
        	  if(idx>=0 && idx<labels.length)
        	  {
        		  // Index 0 gets its own format for timed events: begin time as HH:mm, then the
        		  // title.
        		  if(idx==0)
            	  {
            		  return String.format("%s %s",DateUtil.formatDate(this.getBeginTime(), "HH:mm"),this.getTitle());
            	  }else
            	  {
            		  // Indexes 1 through 6 use one template and later indexes another, so
            		  // reordering the resource arrays changes which template an offset receives.
            		  if((idx>0)&&(idx<=6))
            		  {
            			return	String.format("%s还有%s就开始了哦",this.getTitle(),labels[idx]);
            		  }
            		  else
            		  {
            			  return String.format("%s将在%s开始哦",this.getTitle(),labels[idx]);
            		  }
            		  
            	  }
        	  }
          }
          // Fallback when the offset is not found or the label array is too short: begin time as
          // HH:mm, a colon, then the title.
          String ret=new StringBuilder().append(DateUtil.formatDate(this.getBeginTime(), "HH:mm")).append(":").append(this.getTitle()).toString();
          return ret;
     }
}
