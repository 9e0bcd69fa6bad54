/*
 * Represents one reminder as an offset, timeBefore, plus a channel string, with static helpers
 * that build lists from raw offsets and turn lists into display text. To produce text, each offset
 * is cast to int and looked up in a seconds resource array. The label at the same index of a
 * parallel label array is then used. There are separate array pairs for all-day and timed events.
 * toString and parseFromStr provide a '#'-separated encoding of a single reminder.
 */
package com.tencent.qqcalendar.pojos;

import android.content.res.Resources;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class Remind {
	/**
	 * Channel used by the overloads that take no channel and by the default reminders that
	 * RemindEvent and ScheduleEvent create.
	 */
	public static final String DEFAULT_CHANNEL="18";
	public static final String PHONE_CHANNEL="";
	
	private long timeBefore;
	private String channel;
	

	
	/**
	 * Each offset becomes one Remind on DEFAULT_CHANNEL, keeping input order.
	 */
	public static List<Remind> buildReminds(int[] reminds)
	{
	 return Remind.buildReminds(reminds, DEFAULT_CHANNEL);
	}
	
	public static List<Remind> buildReminds(List<Integer> reminds)
	{
	 return Remind.buildReminds(reminds, DEFAULT_CHANNEL);
	}
	
	public static List<Remind> buildReminds(int[] reminds,String channel)
	{
		List<Remind> ret=new ArrayList<Remind> ();
		for(int i=0;i<reminds.length;i++)
		{
			Remind r=new Remind(reminds[i],channel);
			ret.add(r);
		}
		
		return ret;
	}
	
	/**
	 * A null element throws when it is unboxed for the long constructor argument.
	 */
	public static List<Remind> buildReminds(List<Integer> reminds,String channel)
	{
		List<Remind> ret=new ArrayList<Remind> ();
		for(int i=0;i<reminds.size();i++)
		{
			Remind r=new Remind(reminds.get(i),channel);
			ret.add(r);
		}
		
		return ret;
	}
	
	
	public Remind(long timeBefore, String channel) {
		super();
		this.timeBefore = timeBefore;
		this.channel = channel;
	}

	public Remind() {
	}

	

	/**
	 * An empty list yields the none string. Otherwise each offset found in allday_remind_seconds
	 * contributes its label, and unmatched offsets are dropped; labels are joined with commas in
	 * list order. Example: offsets at indexes 0 and 2 give label0,label2.
	 */
	public static String getAllDayRemindFullStr(List<Remind> reminds)
	{
		Resources res=AppContext.getAppResources();
		String ret;
	    if(reminds.size()==0)
	    {
	    	ret = res.getString(R.string.event_remind_none);
	    }else
	    {
	    	String[] remindLabels=res.getStringArray(R.array.allday_remind_label);
		    int[]  remindSeconds=res.getIntArray(R.array.allday_remind_seconds);
		    ArrayList<String> resultLabels=new ArrayList<String>(reminds.size());
		    for(int i=0;i<reminds.size();i++)
		    {
		    	// The label array must be at least as long as the seconds array, or a valid idx
		    	// can go past its end.
		    	int idx=ArrayUtils.find(remindSeconds, (int)reminds.get(i).timeBefore);
		    	if(idx!=-1)
		    	resultLabels.add(remindLabels[idx]);
		    }
		    ret=ArrayUtils.join(resultLabels,",");
	    }
		
		return ret;
	}

	
	
	/**
	 * Short form: a single reminder shows its label, or "" when its offset is not in the array.
	 * Two or more fill edit_event_remind_set with the count, so 3 reminders format the number 3.
	 */
	public static String getAllDayRemindStr(List<Remind> seconds)
	{
		 String ret="";
		 Resources res=AppContext.getAppResources();
		 if(seconds.size()==0)
		 {
			 ret=res.getString(R.string.event_remind_none);
		 }
		 else
		 {
			 String[] remindLabels=res.getStringArray(R.array.allday_remind_label);
			 int[]  remindSeconds=res.getIntArray(R.array.allday_remind_seconds);
			 if(seconds.size()==1)
			 {
				 int idx=ArrayUtils.find(remindSeconds, (int)seconds.get(0).timeBefore);
				 if(idx!=-1)
				 {
					 ret=remindLabels[idx]; 
				 }
			 }
			 else if(seconds.size()>1)
			 {
				 return String.format(res.getString(R.string.edit_event_remind_set), seconds.size());
			 }
		 } 
		 return ret;
	}
	
	
	/**
	 * Works like getAllDayRemindFullStr but has its own empty-list string and joins labels with
	 * spaces.
	 */
	public static String getBirthdayAlldayRemind(List<Remind> seconds) {
		Resources res=AppContext.getAppResources();
        if(seconds.size()==0)
        {
			return res.getString(R.string.birthday_unset_reminds);
		}
        else
        {
			String[] remindLabels = res.getStringArray(R.array.allday_remind_label);
		    int[] remindSeconds = res.getIntArray(R.array.allday_remind_seconds);
		    ArrayList<String>  result=new ArrayList<String>(remindSeconds.length);
		    for(int i = 0; i < seconds.size(); i++)
		    {
				int index =ArrayUtils.find(remindSeconds,(int)seconds.get(i).timeBefore);
				if(-1!=index)
					result.add(remindLabels[index]);
			 }
		    return ArrayUtils.join(result, " ");
	    }
    }
	

	/**
	 * Timed-event counterpart of getAllDayRemindFullStr, using the before_remind arrays.
	 */
	public static String getNormalRemindFullStr(List<Remind> reminds)
	{
		Resources res=AppContext.getAppResources();
		String ret;
	    if(reminds.size()==0)
	    {
	    	ret = res.getString(R.string.event_remind_none);
	    }else
	    {
	    	String[] remindLabels=res.getStringArray(R.array.before_remind_label);
		    int[]  remindSeconds=res.getIntArray(R.array.before_remind_seconds);
		    ArrayList<String> resultLabels=new ArrayList<String>(reminds.size());
		    for(int i=0;i<reminds.size();i++)
		    {
		    	int idx=ArrayUtils.find(remindSeconds, (int)reminds.get(i).timeBefore);
		    	if(idx!=-1)
		    	resultLabels.add(remindLabels[idx]);
		    }
		    ret=ArrayUtils.join(resultLabels,",");
	    }
		
		return ret;
	}
	
	
	/**
	 * Timed-event counterpart of getAllDayRemindStr, using the before_remind arrays.
	 */
	public static String getNormalRemindStr(List<Remind> reminds)
	{
		 String ret="";
		 Resources res=AppContext.getAppResources();
		 if(reminds.size()==0)
		 {
			 ret=res.getString(R.string.event_remind_none);
		 }
		 else
		 {
			 String[] remindLabels=res.getStringArray(R.array.before_remind_label);
			 int[]  remindSeconds=res.getIntArray(R.array.before_remind_seconds);
			 if(reminds.size()==1)
			 {
				 int idx=ArrayUtils.find(remindSeconds, (int)reminds.get(0).timeBefore);
				 if(idx!=-1)
				 {
					 ret=remindLabels[idx]; 
				 }
			 }
			 else if(reminds.size()>1)
			 {
				 return String.format(res.getString(R.string.edit_event_remind_set), reminds.size());
			 }
		 }
		 return ret;
	}
	
	


	public long getTimeBefore() {
		return timeBefore;
	}


	public void setTimeBefore(long timeBefore) {
		this.timeBefore = timeBefore;
	}


	public String getChannel() {
		return channel;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}



    /**
     * Encodes as timeBefore#channel; a null channel is appended as the text null.
     */
    @Override
    public String toString()
    {
    	return new StringBuilder().append(this.getTimeBefore()).append("#").append(this.getChannel()).toString();
    }
    
    /**
     * Reverses toString. The -1 limit keeps trailing empty fields, so "600#" gives channel ""
     * rather than leaving it null. A non-numeric first field leaves timeBefore at 0 after printing
     * the stack trace, and any fields after the second are ignored.
     */
    public static Remind parseFromStr(String encodeString)
    {
    	String[] rem=encodeString.split("#", -1);
    	Remind remind=new Remind();
    	try{
    	if(rem.length>=1)
    		remind.setTimeBefore(Long.parseLong(rem[0]));
    	}catch(NumberFormatException e)
    	{
    		e.printStackTrace();
    	}
        if(rem.length>=2)
        	remind.setChannel(rem[1]);
    	
    	return remind;
    }
    
}
