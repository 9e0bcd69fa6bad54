/*
 * Abstract base for a calendar entry. It holds the entry's times, repeat rule, type, status,
 * reminders and a JSON bag of extra fields, and works out on which days a repeating entry appears
 * and when its next reminder is due. occurInDay is the core day test. getFirstOccurTimeBetween and
 * the public getFirstRemindBetween step through days calling it, and the private three-argument
 * getFirstRemindBetween turns one occurrence into its earliest reminder inside a window. Cycle
 * bounds, scope and the import uin live in extFields, not in plain fields. clone(Calendar) uses
 * Object.clone, so a clone shares the Calendar objects, reminder list, ringtone and extFields with
 * the original.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.tencent.domain.events.ICalendarEvent;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.BirthdayDetailActivity;
import com.tencent.qqcalendar.view.CareRemindDetailActivity;
import com.tencent.qqcalendar.view.EventDetailActivity;
import com.tencent.qqcalendar.view.FriendsRemindDetaiActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public abstract class Event implements Cloneable, Serializable, CalendarNotification, ICalendarEvent{
	private static String TAG = "Event";
	
	/** 非重复日程 */
	public static final int REPEAT_NO_REPERT = 0;
	
	/** 每天重复 */
	public static final int REPEAT_EVERYDAY = 1;
	
	/** 每周重复, 同事件的开始时间为同一周的同一天 */
    public static final int REPEAT_WEEKLY = 2;
    
    /** 每周的工作日（除了周末的每天）重复 */
    public static final int REPEAT_WORKDAY = 3;
    
    /** 每周的周末重复 */
    public static final int REPEAT_WEEKEND = 4;
    
    /**自定义每个星期几重复*/
    public static final int REPEAT_WEEKLY_CUSTOMIZED = 5;
    // 每月, 同事件的开始时间为同一月的同一天
    public static final int REPEAT_MONTHLY = 6;
    // 每年, 同事件的开始时间为同一年的同一天
    public static final int REPEAT_YEARLY = 7;
     
    /** 日程类型为事件 */
    public static final int TYPE_CALENDAR_MEMO = 1;
    
    /** 日程类型为提醒 */
    public static final int TYPE_CALENDAR_ALARM = 2;
    
    /** 日程类型为生日 */
    public static final int TYPE_CALENDAR_BIRTH = 3;
    
    /** 日程类型纪念日 */
	public static final int TYPE_CALENDAR_ANNIVERSARY = 4;

	/** 日程类型为药品 */
	public static final int TYPE_CALENDAR_DRUG = 5;

	/** 日程类型为缴费 */
	public static final int TYPE_CALENDAR_PAY = 6;
	
	/** 日程类型为第三方提醒 */
	public static final int TYPE_CALENDAR_OTHERAPP = 7;
	
	/** 日程类型为活动 */
	public static final int TYPE_CALENDAR_ACTIVITY = 8;
	
	/** 日程类型为预约会议 */
	public static final int TYPE_CALENDAR_BOOKING = 9;
	
	/** 日程类型为网页日程 */
	public static final int TYPE_URL_REMIND = 99;
	
	/** 日程类型为游戏日程 */
	public static final int TYPE_CALENDAR_GAME = -1;
	
	/** 朋友日程*/
	public static final int TYPE_CALENDAR_REMIND = 13;
	
	/** 日程类型定制日程（关怀邮日程） */
	public static final int TYPE_CARE_REMIND = 16;
	
	/** 外部app提醒 */
	public static final int TYPE_APP_BEGIN = 100;
	
	/**
	 * Together with TYPE_APP_BEGIN this is an exclusive bound in isAppEvent, so types 101 through
	 * 900 count as app events.
	 */
	public static final int TYPE_CALENDAR_SUBSCRIPTION = 901;
	
	
	/**全天事件*/
    public static final int ALL_DAY_EVENT = 1;
    
    /**非全天事件*/
    public static final int NO_ALL_DAY_EVENT = 0;
    
    /**新建立的事件，未同步*/
    public static final int STATUS_NEED_SYNC = 0;
    
    /**取消的事件，当前不同步*/
    public static final int STATUS_CANCLE = 1;
    
    /**完成的事件，将同步后删除*/
    public static final int STATUS_DONE = 2;
    
    /**已经同步的事件，无需要同步*/
    public static final int STATUS_DONT_SYNC = 1;
    
    /**已被删除的事件，将同步后删除*/
    public static final int STATUS_DELETE = -1;
    
    /**正常的日程*/
    public static final int STATUS_NORMAL = 0;
    
//	阳历/公历
    public static final int DATE_TYPE_GREGORIAN = 0;
	
//    阴历/农历
    public static final int DATE_TYPE_LUNAR = 1;
    
    private int id;
	protected int allday;
	private String title;
	private String content;
	private String uin;
	
	private String url = null;

	
	private String titleBar = null;//page标题
	private int urlProp = 0;	
	// flag 的按位设置
	private int ctrlFlag = 0;
	private int urlInside = 0;
	
	/*提醒开始时间(提醒事件)，签到时间(会议)，活动开始时间*/
	protected Calendar beginTime;
	
	/*会议结束时间,活动结束时间*/
	protected Calendar endTime;
	/*日程保存时刻*/
	private long modifyTime;
	
	/*根据日期确定出显示后者实际事件时，保存日期.*/
	private Calendar occurDay;
	
	/*重复类型#0不重复 1每天 2每周（周日7）3 每周的工作日 4周末 
	 * 5定制重复类型 6每月 7每年*/
	private int repeat;
	
	/*周定制重复类型：  
	周日。。。。。。周六
	以二进制的形式保存在该位域中，如周日
	重复的话，则设为（100 0000 = 64）
	周日，周三。。。。
	保存（100 1000 = 72）*/
	private int weekdayrepeatflag;
	
	/*状态#-1删除 0正常 1取消 2 完成*/
	private int status;
	
	/*日程类型
	 * 1:备忘录，2:提醒，3:生日，4纪念日，5药品， 6:缴费
	 * */
	private int type;
	
	/**
	 * The cycle accessors below read and write extFields under the keys "cycleBegin" and
	 * "cycleEnd", not these two fields.
	 */
	protected long cycleBegin ;
	protected long cycleEnd;
	
	/**
	 * Status and sync codes overlap in value: STATUS_NORMAL and STATUS_NEED_SYNC are both 0, and
	 * STATUS_CANCLE and STATUS_DONT_SYNC are both 1, so compare each field only against its own
	 * constants.
	 */
	private int syncStatus = STATUS_NORMAL;
	
	//日程来源，是否同步时有用
	private long flow = 0;
	
	
	//阳历，阴历
	protected int dateType = DATE_TYPE_GREGORIAN;
	
	
	/**
	 * Each Remind's getTimeBefore is an offset in seconds before the occurrence, multiplied by
	 * 1000 in the private getFirstRemindBetween. An empty list makes the public
	 * getFirstRemindBetween return null.
	 */
	protected List<Remind> reminds = new ArrayList<Remind>();
	
	/**
	 * Starts with an empty path; setSoundPath changes this same object, which clones made by
	 * clone(Calendar) also hold.
	 */
	protected AlarmRingTone alarmRingTone = new AlarmRingTone("");
	
	/**
	 * Holds cycleBegin, cycleEnd, scope and birth_import_uin; getExtFieldsStr and setExtFieldsStr
	 * convert the whole bag to and from a JSON string.
	 */
	private JSONObject extFields = new JSONObject();
	
	public String getSoundPath()
    {
    	return alarmRingTone.getPath();
    }
	
    public String getSoundName( Context context )
    {
    	return alarmRingTone.getRingToneName(context);
    }

	
    
    public AlarmRingTone getAlarmRingTone() {
    	return alarmRingTone;
	}



	public void setSoundPath(String soundPath)
    {
    	alarmRingTone.setPath(soundPath);
    }

	
	/**
	 * 循环日程是否超过循环周期.
	 * 
	 */
	public boolean IsAfterCycleend(Calendar day)
	{
		// Returns true only for a repeating entry whose cycle is set (both bounds above 0, begin
		// before end) and ends before the instant of day. For example, cycleEnd 1000 and day at
		// 2000 ms gives true, while an unset cycle (0) always gives false.
		if (repeat != 0)
		{
			long cycleBegin = this.getCycleBegin();
			long cycleEnd = this.getCycleEnd();
			if (cycleBegin > 0 && cycleEnd > 0
					&& cycleBegin < cycleEnd
					&& cycleEnd < day.getTimeInMillis()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 日程在某一天是否出现
	 * @param day，注意：该day必须已设置了详细到时分秒的信息
	 */
	public boolean occurInDay(Calendar day)
	{
		// Cloned so the date changes below leave beginTime untouched; the clone keeps beginTime's
		// clock time. beginTime must be set.
		Calendar occureTime = (Calendar) beginTime.clone();//需要显示的时刻
		
		Calendar startTime = getBeginTime();
		
		//不应该显示在该天的条件：开始日不在该天之前，也不是同一天
		if(DateUtil.compareDate(startTime, day)> 0)
		{
			return false;
		}
		else if(repeat == REPEAT_NO_REPERT)
		{
			//判断只在该天出现的日程是否是同一天
			return DateUtil.isSameDay(startTime, day);
		}
		else
		{
			//根据 day 修改为最大可能的显示时刻
			occureTime.set(Calendar.YEAR, day.get(Calendar.YEAR));
			occureTime.set(Calendar.MONTH, day.get(Calendar.MONTH));
			occureTime.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
			
			long cycleB = getCycleBegin();
			long cycleE = getCycleEnd();
			// The cycle window applies only when both bounds are set and ordered; otherwise the
			// repeat has no end.
			if (cycleB > 0  && cycleE > 0 && cycleB < cycleE)
			{
				if (cycleB > occureTime.getTimeInMillis())
					return false;
				if (cycleE < occureTime.getTimeInMillis())
					return false;
			}
			
			switch(repeat)
			{
				case REPEAT_EVERYDAY:	
					return true; 
				
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
				case REPEAT_WEEKLY:
					return (startTime.get(Calendar.DAY_OF_WEEK) == day.get(Calendar.DAY_OF_WEEK));
				
				case REPEAT_WORKDAY:
					// Values 2 to 6 are Monday to Friday.
					return (day.get(Calendar.DAY_OF_WEEK) >= 2 && day.get(Calendar.DAY_OF_WEEK) <= 6);
				
				case REPEAT_WEEKEND:
					return (day.get(Calendar.DAY_OF_WEEK) == 1 || 
							day.get(Calendar.DAY_OF_WEEK) == 7);
				   
				case REPEAT_WEEKLY_CUSTOMIZED:
					boolean[] flagArray = getWeekdayrepeat();
					// Index is DAY_OF_WEEK - 1, so 0 is Sunday and 6 is Saturday, matching
					// getWeekdayrepeat. A Wednesday (4) reads index 3, which is bit value 8 in
					// weekdayrepeatflag.
					return flagArray[day.get(Calendar.DAY_OF_WEEK)- 1];
				
				case REPEAT_MONTHLY:
					// Matches only by day of month, so a start on the 31st matches only months
					// that have a 31st.
					return (startTime.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH));
				
				case REPEAT_YEARLY:
					// A start on 29 February matches only in leap years.
					return (startTime.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)
							&& startTime.get(Calendar.MONTH) == day.get(Calendar.MONTH));
				   
				// Any unrecognised repeat code never occurs.
				default:
					return false;
			}
		}
	} 
	
	
	public boolean isCrossDay()
	{
		// Returns false when either time is missing.
		if(beginTime != null  &&  endTime != null)
		{
			if(DateUtil.isSameDay(beginTime, endTime))
			{
				return false;
			}
			else
				{
					return true;
				}
		}
		return false;
	}
	
	
	public Event clone(Calendar calender)
    {
		Event myClone = null;
		try
		{
			// Object.clone copies fields shallowly. Only occurDay is replaced, and it is set to
			// the given Calendar itself. The result is null only if cloning throws.
			myClone = (Event) super.clone();
			if(calender != null)
			{
				myClone.setOccurDay(calender);
			}
		} catch (CloneNotSupportedException e)
		{
			LogUtil.e(e .getMessage() );
		}
		return myClone;
    }
	
	
	public Calendar getBeginTime()
	{
		return beginTime;
	}
	
	public Calendar getEndTime() {
		return endTime;
	}
	
	/**
	 * 获得日程实际需要显示时刻的起始时间
	 * */
	public Calendar getOccureBeginTime() {
		Calendar retDate = null ;
		// With no occurDay, or for a non-repeating entry that is not a birthday, beginTime itself
		// is returned, not a copy. Otherwise beginTime is shifted by the gap between the two days
		// from DateUtil.getDay, keeping its clock time. For example, beginTime on day 1 at 09:00
		// with occurDay on day 5 gives day 5 at 09:00.
		if(occurDay == null || (repeat == 0 && getType() != TYPE_CALENDAR_BIRTH))
			retDate = beginTime;
		else
		{
			retDate = Calendar.getInstance();
			long diff = DateUtil.getDay(occurDay).getTimeInMillis() - DateUtil.getDay(beginTime).getTimeInMillis();
			retDate.setTimeInMillis(beginTime.getTimeInMillis() + diff);
		}
		return retDate;
	}
	
	/**
	 *  获得日程实际需要显示时刻的结束时间
	 * */
	public Calendar getOccureEndTime() {
		Calendar retDate = null ;
		if(occurDay == null || (repeat == 0 && getType() != TYPE_CALENDAR_BIRTH))
			retDate = endTime;
		else //从日期确定时刻
		{
			retDate =  Calendar.getInstance();
			// The gap is measured from beginTime, so a span of several days keeps its length;
			// endTime must be set on this path.
			long diff = DateUtil.getDay(occurDay).getTimeInMillis() - DateUtil.getDay(beginTime).getTimeInMillis();
			retDate.setTimeInMillis(endTime.getTimeInMillis() + diff);
		}
		return retDate;
	}
	/**
	 *  获得日程以 eventOccrMil 的时间开始,日程第一次提醒
	 * */
	private ClockRemind getFirstRemindBetween(Calendar begin, Calendar end, long eventOccrMil)
	  {
	        long startMil = begin.getTimeInMillis();
	        // A null end means the window has no upper bound.
	        long endMil = (end == null) ? Long.MAX_VALUE : end.getTimeInMillis();
	        ClockRemind tempClockRemind = null;
	        
	        // For all-day entries and birthdays, only the hour is forced to 9, so reminders count
	        // back from 09:00 while the minute and second of eventOccrMil stay.
	        if(this.isAllDayEvent() || this.type==TYPE_CALENDAR_BIRTH){
	        	Calendar c = Calendar.getInstance();
	        	c.setTimeInMillis(eventOccrMil);
	        	c.set(Calendar.HOUR_OF_DAY, 9);
	        	eventOccrMil = c.getTimeInMillis();
	        }
	        
	        for(int i=0; i<getReminds().size(); i++){
	        	Remind tempRemind = getReminds().get(i);
	        	// An alarm entry replaces each stored remind with a zero offset, so its reminder
	        	// falls on the occurrence itself. The loop still runs once per stored remind, so
	        	// an alarm with no reminds gets none.
	        	if(this.getType() == TYPE_CALENDAR_ALARM){// 自定义的类型 TYPE_CALENDAR_ALARM 无提前时间概念
	        		tempRemind  =new Remind();
	        		tempRemind.setTimeBefore(0l);
	        	}
	            // timeBefore is in seconds: an offset of 600 puts the reminder 600000 ms, ten
	            // minutes, before the occurrence.
	            long tempRemindTime = eventOccrMil - tempRemind.getTimeBefore()*1000l;
	            // Both bounds are exclusive, so a reminder exactly at begin or end is skipped.
	            if ( tempRemindTime > startMil && tempRemindTime < endMil)
	            {
	                // Keeps the earliest reminder in the window. eventOccrMil is the same on every
	                // pass, so only remindTime really changes, and eventId is set once on
	                // creation.
	                if (tempClockRemind == null)
	                {
	                    tempClockRemind = new ClockRemind(eventOccrMil,tempRemindTime);
	                    tempClockRemind.eventId = this.getId();
	                }
	                else if (tempRemindTime < tempClockRemind.remindTime)
	                {
	                    tempClockRemind.occureTime = eventOccrMil;
	                    tempClockRemind.remindTime = tempRemindTime;
	                }
	            }
	        }
	      
	        return tempClockRemind;
	    }
	 /**
	*  获得日程从 begin 开始的，日程第一次提醒
	* */
	public ClockRemind getFirstRemindFrom( Calendar begin)
	{
		return getFirstRemindBetween(begin, null);
	}
	
	/**
	 * 获得日程从begin 开始,到end 的第一次开始时刻
	 * */
	public Calendar getFirstOccurTimeBetween(Calendar begin, Calendar end)
	{
		// Starts at the later of beginTime and begin, cloned so the day-by-day stepping changes
		// neither. The returned Calendar keeps the clock time of whichever was chosen.
		Calendar start = (Calendar) beginTime.clone();
		if(begin.after(beginTime))
		{
			start = (Calendar) begin.clone();
		}
		// The cycle end is checked once against the first day; after that the loop tries each day
		// until start passes end, so end must be given.
		if(start.after(end) || IsAfterCycleend(start))
			return null;
		else
		{
			while(!start.after(end))
			{
				if(occurInDay(start))
				{
					return (Calendar) start.clone();
				}
				start.add(Calendar.DAY_OF_MONTH, 1);
			}
			return null;
		}
	}
	/**
	* 获得日程从起始时间区间首次提醒中.
	*/
	public ClockRemind getFirstRemindBetween(Calendar begin, Calendar end)
	{
		
		// Nothing is due with no reminds or with status STATUS_CANCLE (1).
		if (reminds == null || reminds.size() == 0 || status == Event.STATUS_CANCLE)
			return null;
		ClockRemind firstCloseRemind = null;
		Calendar firstOccurDay = null;
		// The literal 3 is TYPE_CALENDAR_BIRTH, so a birthday always takes the else branch, even
		// when it does not repeat.
		if (this.repeat == REPEAT_NO_REPERT && this.type != 3) {
			firstCloseRemind = getFirstRemindBetween(begin, end, 
					getBeginTime().getTimeInMillis());
		} else {
			//计算从 begin 开始第一次出现的时间
			if(this.type != 3){
				 // The first candidate is begin's date with beginTime's clock time, giving
				 // occurInDay a full timestamp.
				 firstOccurDay = (Calendar) beginTime.clone();
				 firstOccurDay.set(Calendar.YEAR,begin.get(Calendar.YEAR) );
		         firstOccurDay.set(Calendar.MONTH, begin.get(Calendar.MONTH));
		         firstOccurDay.set(Calendar.DAY_OF_MONTH, begin.get(Calendar.DAY_OF_MONTH));
		         //尝试找出最近的一个可能日程的提醒
		         // Monthly and yearly events keep searching past ten days until a remind is
		         // found. A start on the 31st can skip months, and one on 29 February can skip
		         // up to eight years.
		         int searchDays = 10;
		         if (repeat == REPEAT_MONTHLY)
		        	 searchDays = 31 * 4;
		         else if (repeat == REPEAT_YEARLY)
		        	 searchDays = 366 * 9;
		        
		         // At least ten days are always scanned, keeping the earliest reminder among them.
		         // If none is found, scanning goes on up to searchDays, which stays 10 for repeat
		         // kinds other than monthly and yearly. For example, a monthly entry on the 31st
		         // searched from the 1st of a 30-day month finds nothing in ten days and goes on
		         // until the next 31st.
		         for(int i=0; i<10 || (firstCloseRemind == null && i<searchDays); i++)
		         {
		        	 if(occurInDay(firstOccurDay))
		        	 {
		        		 ClockRemind myRemind = getFirstRemindBetween(begin, end, firstOccurDay.getTimeInMillis());
			        	 if(firstCloseRemind == null)
			        	 {
			        		 // The first matching day is taken even when its reminder is null, so
			        		 // a later day can still fill it in below.
			        		 firstCloseRemind = myRemind;
			        		
			        	 }
			        	 else if (myRemind != null && myRemind.remindTime < firstCloseRemind.remindTime)
			        	 {
			        		 firstCloseRemind = myRemind;
			        	 }
		        	 }
		        	 
		        	 firstOccurDay.add(Calendar.DAY_OF_MONTH, 1);
		         }
		         
		         return firstCloseRemind;
			} else{
				// Any entry of type 3 must be a BirthDayEvent or the cast fails; only the next
				// birthday is considered.
				Calendar nextBirthday = ((BirthDayEvent)this).getNextBirthday();
				firstCloseRemind = getFirstRemindBetween(begin, end, nextBirthday.getTimeInMillis()); 
				LogUtil.d(String.format("firstRemind  title:%s, nextBirthday:%d, begin:%d, clockRemind==null?%s", getTitle(), nextBirthday.getTimeInMillis(),
						begin.getTimeInMillis(), (firstCloseRemind==null)+""));
			}
		}
		return firstCloseRemind;
	}
	



	/**
     * 日程是否需要显示提醒与否.
     */
	public boolean needShowRemind(){
		// Six types show reminders: alarm, booking, birthday, memo, friend remind and care remind.
		return type == Event.TYPE_CALENDAR_ALARM || type == Event.TYPE_CALENDAR_BOOKING 
			   || type == Event.TYPE_CALENDAR_BIRTH || type == Event.TYPE_CALENDAR_MEMO
			   || type == Event.TYPE_CALENDAR_REMIND || type == Event.TYPE_CARE_REMIND;
	}
	
	/*
	 * 日程的重复类型是否为重复
	 * 
	 */
	public boolean isRepeat()
	{
		return (repeat != REPEAT_NO_REPERT );
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAllday() {
		return allday;
	}

	public void setAllday(int allday) {
		this.allday = allday;
	}
	
	public boolean isAllDayEvent() {
		return allday == ALL_DAY_EVENT;
	}

	public String getTitle() {
		return title;
	}
	
	public String getTitleStr() {
		String title = this.title;
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
	public void setCtrlFlag(int flag)
	{
		this.ctrlFlag = flag;
	}
	

	public int getCtrlFlag()
	{
		return ctrlFlag;
	}
	
	public void setUrlProp(int url_prop)
	{
		this.urlProp = url_prop;
	}

	public int getUrlProp()
	{
		return urlProp;
	}
	
	public void setUrlInside(int urlInside)
	{
		this.urlInside = urlInside;
	}

	public int getUrlInside()
	{
		return urlInside;
	}
	
	
	
	public void setTitleBar(String title_bar)
	{
		this.titleBar = title_bar;
	}
	
	public String getTitleBar()
	{
		return titleBar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBeginTime(Calendar startTime) {
		this.beginTime = startTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}
	
	/**
	 * The labels array has no slot for REPEAT_WEEKLY_CUSTOMIZED, so codes above 5 move down one:
	 * REPEAT_MONTHLY (6) reads index 5 and REPEAT_YEARLY (7) reads index 6. An index out of range
	 * gives null.
	 */
	public String getEventRepeatStr() {
		String[] aRepeatArray = AppContext.getAppResources()
				.getStringArray(R.array.event_repeat_labels);
		int index = repeat;
		if (index > REPEAT_WEEKLY_CUSTOMIZED)
			index--;
		return (index >= 0 && index < aRepeatArray.length) ? aRepeatArray[index] : null;
	}
	
	public int getWeekdayrepeatflag() {
		return weekdayrepeatflag;
	}

	public void setWeekdayrepeatflag(int weekdayrepeatflag) {
		this.weekdayrepeatflag = weekdayrepeatflag;
	}
	
	/**
	 * Index 0 (Sunday) sets bit 6 and index 6 (Saturday) sets bit 0. For example, Sunday and
	 * Wednesday give 64 | 8 = 72.
	 */
	public void setWeekdayrepeatflag(boolean[] flagArray) {
		int weekdayrepeatFlag = 0;
		for (int i = 0; i < flagArray.length; i++) {
			if (flagArray[i] == true) {
				weekdayrepeatFlag |= 1 << (6 - i);
			}
		}
		this.weekdayrepeatflag = weekdayrepeatFlag;
	}
	
	/**
	 * Reverses the packing of the setter and always returns seven entries, Sunday first.
	 */
	public boolean[] getWeekdayrepeat() {
		boolean[] flagArray = new boolean[7];
		for (int i = 0; i < flagArray.length; i++) {
			if ((weekdayrepeatflag & (1 << (6 - i))) == 0){
				flagArray[i] = false;
			}else{
				flagArray[i] = true;
			}
		}	
		return flagArray;
	}
	
	/**
	 * Here mask uses bit i for index i, the reverse of the stored field's order. 0x7f (all seven
	 * days) shows "every day" and 0x3e (bits 1 to 5, Monday to Friday) shows "work day". Otherwise
	 * the chosen day names are joined, each followed by a space, and no days shows the no-repeat
	 * text. week_day_names is indexed Sunday first, here and in getTimeStrWithRepeatImpl.
	 */
	public String getWeekDayRepeatStr() {
		Resources resources = AppContext.getAppResources();
		String[] weekday = resources.getStringArray(R.array.week_day_names);
		String temp = "";
		int mask = 0;
		boolean[] flags = this.getWeekdayrepeat();
		for (int i=0; i<flags.length; i++) {
			if (flags[i]) {
				temp += weekday[i] + " ";
				mask = mask | (1<<i);
			}
		}
		
		if (temp.length() == 0) {
			temp = resources.getString(R.string.no_repeat);
		}
		if (mask == 0x7f) {
			temp = resources.getString(R.string.every_day);
		}
		if (mask == 0x3e) {
			temp = resources.getString(R.string.work_day);
		}
		
		return temp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getScope() {
		// A missing or non-integer "scope" falls back to EVENT_SCOPE_MAIN (11).
		return getExtInt("scope", EVENT_SCOPE_MAIN);
	}

	public void setScope(int scope) {
		putExtInt("scope", scope);
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setCycleBegin(long cycleBegin)
	{
    	// Stored as a decimal string; the getters return 0 when the key is absent, which the cycle
    	// checks treat as unset.
    	putExtString("cycleBegin", String.valueOf(cycleBegin));
	}

	public long getCycleBegin()
	{
		String value = getExtString("cycleBegin");
		// A stored value that is not a number makes Long.valueOf throw NumberFormatException.
		return value == null ? 0l : Long.valueOf(value);
	}
	
	public void setCycleEnd(long cycleEnd)
	{
    	putExtString("cycleEnd", String.valueOf(cycleEnd));
	}

	public long getCycleEnd()
	{
		String value = getExtString("cycleEnd");
		return value == null ? 0l : Long.valueOf(value);
	}
	

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int sync) {
		this.syncStatus = sync;
	}

	public long getFlow() {
		return flow;
	}

	public void setFlow(long flow) {
		this.flow = flow;
	}

	public Calendar getOccurDay() {
		return occurDay;
	}

	public void setOccurDay(Calendar occurDay) {
		this.occurDay = occurDay;
	}

	public List<Remind> getReminds() {
		return reminds;
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public long[] getRemindsSeconds()	{
		// One entry per remind, in list order, each in seconds.
		long[] remindSeconds = new long[reminds.size()];
		for(int i=0; i<reminds.size(); i++){
			remindSeconds[i] = reminds.get(i).getTimeBefore();
		}
		return remindSeconds;
	}
	
	public void setReminds(List<Remind> reminds) {
		this.reminds = reminds;
	}
		
	public String encodeReminds()
	{
		// decodeReminds splits on commas, so an encoded remind must not contain one.
		return ArrayUtils.join(reminds, ",");
	}
	
	private List<Remind> decodeReminds(String sEncodeReminds )
	{
		List<Remind> remindList = new LinkedList<Remind>();
		// Null or empty input gives an empty list.
		if( sEncodeReminds==null || sEncodeReminds.equals("") )
		{
			return remindList;
		}
	
		String[] reminds = sEncodeReminds.split(",");
		for(int i=0; i<reminds.length; i++){
			remindList.add(Remind.parseFromStr(reminds[i]));
		}
		return remindList;
	}
	
	public void decodeRemindsFromString(String sEncodeReminds)	{
		// Decoding into a temporary list first means a parse exception leaves the current reminds
		// untouched. Clearing and refilling keeps the same list object, so holders of getReminds()
		// see the new entries.
		List<Remind> tempReminds = decodeReminds(sEncodeReminds);
		reminds.clear();
		reminds.addAll(tempReminds);
	}
	
	public  String getTimeStrWithRepeat() {
		String data = getTimeStrWithRepeatImpl();
		if (isAllDayEvent()) {
			// all-day events have no time, so the trailing time part is cut off
			data = data.substring(0, data.length() - 6);
		}
		return data;
	}

	private String getTimeStrWithRepeatImpl() {
		Resources rs = AppContext.getAppResources();
		String NORMAL_DATE_FORMAT_PATTERN = rs
				.getString(R.string.normal_date_format_pattern);
		String EVERY_DATE_PATTERN = rs.getString(R.string.every_date_pattern);
		String WEEKLY_DATE_PATTERN = rs
				.getString(R.string.weekly_date_pattern);
		String WEEKDAY_DATE_PATTERN = rs
				.getString(R.string.weekday_date_pattern);
		String WEEKEND_DATE_PATTERN = rs
				.getString(R.string.weekend_date_pattern);
		String MONTH_DATE_PATTERN = rs.getString(R.string.month_date_pattern);
		String YEAR_DATE_PATTERN = rs.getString(R.string.year_date_pattern);

		String[] weekDayNames = AppContext.getAppResources().getStringArray(
				R.array.week_day_names);

		String returnValue = "";
		Calendar beginTime = getBeginTime();

		// Each repeat kind formats beginTime with its own resource pattern.
		// REPEAT_WEEKLY_CUSTOMIZED and unknown codes fall back to the normal pattern.
		if (repeat == REPEAT_NO_REPERT) {
			returnValue = DateUtil.formatDate(beginTime,
					NORMAL_DATE_FORMAT_PATTERN);
		} else if (repeat == REPEAT_EVERYDAY) {
			returnValue = DateUtil.formatDate(beginTime, EVERY_DATE_PATTERN);
		} else if (repeat == REPEAT_WEEKLY) {
			// The weekly pattern is first filled with the weekday name by String.format, and the
			// result is then used as the date pattern.
			returnValue = DateUtil
					.formatDate(beginTime, String.format(
							WEEKLY_DATE_PATTERN,
							weekDayNames[beginTime.get(Calendar.DAY_OF_WEEK) - 1]));
		} else if (repeat == REPEAT_WORKDAY) {
			returnValue = DateUtil.formatDate(beginTime, WEEKDAY_DATE_PATTERN);
		} else if (repeat == REPEAT_WEEKEND) {
			returnValue = DateUtil.formatDate(beginTime, WEEKEND_DATE_PATTERN);
		} else if (repeat == REPEAT_MONTHLY) {
			returnValue = DateUtil.formatDate(beginTime, MONTH_DATE_PATTERN);
		} else if (repeat == REPEAT_YEARLY) {
			returnValue = DateUtil.formatDate(beginTime, YEAR_DATE_PATTERN);
		} else {
			returnValue = DateUtil.formatDate(beginTime,
					NORMAL_DATE_FORMAT_PATTERN);
		}
		return returnValue;
	}


	/**
	 * A non-static inner class, so each instance also refers to its Event. occureTime and
	 * remindTime are epoch milliseconds, and eventId is set only when getFirstRemindBetween
	 * creates one.
	 */
	public class ClockRemind
	{
        public long occureTime;
        
        public long remindTime;
        
        int eventId;
        
        public ClockRemind(long ocrtime,long remindtime) 
        {
            occureTime = ocrtime;
            remindTime = remindtime;
        }
    }



	@Override
	public String getNotificationTitle()
	{
		// Uses the occurrence begin time, so a repeating entry with occurDay set shows the date of
		// that occurrence.
		return DateUtil.formatDate(this.getOccureBeginTime()) + "："+this.getTitle();
	}

	public CharSequence getShowAlarmMsg(long occureTime)
	{
		return null;
	}
	@Override
	public String getNotificationContent()
	{
		return null;
	}

	@Override
	public String getNotificationSound()
	{
		// The entry type is passed along so the ringtone object can pick a path for it.
		return this.getAlarmRingTone().getRingTonePath(this.type);
	}

	@Override
	public Intent getNotificationIntent( Context context,long ocTime )
	{
		// Only memo, birthday, friend remind and care remind entries get an intent; every other
		// type returns null. Only the memo intent carries the occurrence time.
		Intent intent = null;
		if(type == Event.TYPE_CALENDAR_MEMO){
			intent = new Intent(context, EventDetailActivity.class);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", this.getId());
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.remind_occure_time", ocTime);
		} else if(type == Event.TYPE_CALENDAR_BIRTH){
			intent = new Intent(context, BirthdayDetailActivity.class);
			intent.putExtra("back_to_main", true);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", this.getId());
		} else if(type == Event.TYPE_CALENDAR_REMIND){
			intent = new Intent(context, FriendsRemindDetaiActivity.class);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", this.getId());
		} else if(type == Event.TYPE_CARE_REMIND){
			intent = new Intent(context, CareRemindDetailActivity.class);
			intent.putExtra("com.tencent.qqcalendar.util.ExtraVar.eventId", this.getId());
		}
		return intent;
	}
	
	public boolean isAppEvent() {
		return isAppEvent(getType());
	}
	
	public static boolean isAppEvent(int type) {
		// Both bounds are exclusive, so 100 and 901 themselves are not app events.
		return type > TYPE_APP_BEGIN && type < TYPE_CALENDAR_SUBSCRIPTION;
	}

	public String getExtFieldsStr() {
		return extFields.toString();
	}
	
	public void setExtFieldsStr(String json) {
		// If parsing throws, the exception is dropped before the assignment, so the old extFields
		// stay.
		try {
			extFields = new JSONObject(json);
		} catch (Exception e) {
		}
	}
	
	public String getExtString(String field) {
		String value = null;
		try {
			// An absent key leaves value null.
			value = extFields.getString(field);
		} catch (Exception e) {
		}
		return value;
	}
	
	public int getExtInt(String field, int defaultValue) {
		int value = defaultValue;
		try {
			// An absent or non-integer value returns defaultValue.
			value = extFields.getInt(field);
		} catch (Exception e) {
		}
		return value;
	}
	
	public void putExtString(String key, String value) {
		try {
			extFields.put(key, value);
		} catch (Exception e) {
		}
	}
	
	public void putExtInt(String key, int value) {
		try {
			extFields.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getFuin() {
		// The value is kept in extFields under "birth_import_uin".
		return getExtString("birth_import_uin");
	}

	public void setFuin(String fuin) {
		putExtString("birth_import_uin", fuin);
	}
	
	/**
	 * Scope values stored in extFields; EVENT_SCOPE_MAIN is the default that getScope returns.
	 */
	public static final int EVENT_SCOPE_MAIN = 11;
	public static final int EVENT_SCOPE_CALENDAR = 12;
	public static final int EVENT_SCOPE_FRIEND = 13;
	public static final int EVENT_SCOPE_HOT = 14;
	
	public static final int ALARMTYPE_AT_TIME = 0;
	public static final int ALARMTYPE_NO_ALARM = -1;
	
	@Override
	public String toString() {
		
		// Gives Object's default class-and-hash text.
		return super.toString();
	}

	/**
	 * Does nothing at this level.
	 */
	@Override
	public void viewDetail(Context context) {
		
	}

	@Override
	public Intent getShowNoticeIntent(Context context, Intent dataIntent) {
		// Always a new, empty Intent here.
		return new Intent();
	}

	
	
}
