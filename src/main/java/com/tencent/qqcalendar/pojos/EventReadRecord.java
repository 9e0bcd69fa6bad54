/*
 * Tracks which occurrences of an event have been read, using three stores. Local events keep one
 * EventReadRecord per event id, loaded and saved through a DAO fetched lazily from DaoFactory. Its
 * occurrence times are held as millisecond strings and persisted as a single '#'-joined string.
 * Sub events and app events bypass the DAO and instead keep a '#'-joined list of uid strings in
 * the shared preferences cache, under a fixed key for each kind. Both read and isReaded choose the
 * store by testing the event's class and then isAppEvent, in that order; the last close time is
 * also kept in the cache, per uin.
 */
package com.tencent.qqcalendar.pojos;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IEventReadRecordDAO;
import com.tencent.qqcalendar.manager.EventManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.util.StringUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.Calendar;

public class EventReadRecord {
	/**
	 * Separator for the DAO-persisted occurrence list and for the uid lists in the preferences
	 * cache; changing it would split strings stored earlier differently.
	 */
	private static String SEP="#";
	private int eventId;
	/**
	 * Each entry is an occurrence begin time in epoch milliseconds written as a decimal string;
	 * after construction the list is never null.
	 */
	private ArrayList<String> occureTimes;
	private Calendar beginTime;
	private int repeat=0;
	private int repeatFlag=0;

	
	/**
	 * repeat and repeatFlat are stored unchanged; occureTime is the '#'-joined form that
	 * getOccureTime produces, and null or empty gives an empty list.
	 */
	public EventReadRecord(int id,long beginMils, int repeat,int repeatFlat,
			String occureTime) {
		this.eventId=id;
		beginTime = Calendar.getInstance();
		this.beginTime.setTimeInMillis(beginMils);
		this.repeat = repeat;
		this.repeatFlag=repeatFlat;
		convertOccureTimes(occureTime);
	}

	
    public int getEventId() {
		return eventId;
	}

	/**
	 * Example: "1000#2000" becomes the list "1000", "2000", in that order.
	 */
	private  void convertOccureTimes(String sOccureTime) {
		if (!StringUtil.isNullOrEmpty(sOccureTime)) {
			String[] data = sOccureTime.split(SEP);
			occureTimes = new ArrayList<String>();
			for (int i = 0; i < data.length; i++) {
				occureTimes.add(data[i]);
			}
			LogUtil.d("occureTimes.length:" + data.length);
			LogUtil.d("sOccureTime:" + sOccureTime);
		} else {
			occureTimes = new ArrayList<String>();
		}
	}
	
	public String getOccureTime()
	{
		return occureTimes==null?"":ArrayUtils.join(occureTimes, SEP);
	}
	
	public int getRepeatFlag()
	{
		return this.repeatFlag;
	}
    public Calendar getBegintTime()
    {
    	return this.beginTime;
    }
    public void setBeginTime(long milliseconds)
    {
    	this.beginTime.setTimeInMillis(milliseconds);
    }
	public int getRepat()
	{
		return  this.repeat;
	}

	
	/**
	 * Matching is by exact string, so value must be the same millisecond count that was appended;
	 * a time one millisecond off counts as unread.
	 */
	public boolean containOccureTime(long value) {
		 return ArrayUtils.find(this.occureTimes, String.valueOf(value))>=0;
	}
	
	/**
	 * Duplicates are not checked here; read calls containOccureTime first, so each time is stored
	 * once.
	 */
	public void appendReadRecord(long value) {
		this.occureTimes.add(String.valueOf(value));
	}
	
  /**
   * Created on the first getDAOInstance call and reused for every later call.
   */
  private  static IEventReadRecordDAO _daoInstance=null;
  public static IEventReadRecordDAO getDAOInstance()
  {
	  if(_daoInstance==null)
		  _daoInstance=DaoFactory.getFactory().getEventReadRecordDAO();
	  return _daoInstance;
  }
  /**
   * A SubEvent is tested before isAppEvent, so it always goes to the sub-event cache key. Local
   * events are recorded by id and the begin time of this occurrence in milliseconds.
   */
  public static void read(Event event)
  {
	  if (event instanceof SubEvent) {
		SubEvent subEvent=(SubEvent)event;
		String id = subEvent.getSubEventUid();
		readOtherEvent(id, "sub_event_read_record");
	} else if (event.isAppEvent()) {
		readAppEvent(event);
	} else
	read(event.getId(), event.getOccureBeginTime().getTimeInMillis());
  }

  /**
   * With no stored record, a new one is built from the event looked up by id, with both repeat
   * fields zero and this occurrence as its only entry; if that event is unknown, nothing is saved.
   * A nonzero DAO result is only logged.
   */
  public static void read(int eventId,long occureTime)
  {
	  IEventReadRecordDAO dao=getDAOInstance();
	  EventReadRecord er = dao.getEventReadRecord(eventId);
	  LogUtil.d("read action");
	  if(er==null)
	  {
		  Event e=EventManager.getInstance().getEventById(eventId);
		  if(e!=null)
		  {
			  er=new EventReadRecord(e.getId(),e.getBeginTime().getTimeInMillis(),0,0,null);
			  er.appendReadRecord(occureTime);
				if (dao.saveEventReadRecord(er) != 0) {
					LogUtil.d("save fail");
				}
		  }

	  }else
	  {
		  if(!er.containOccureTime(occureTime))
		  {
			
			  er.appendReadRecord(occureTime);
			  if(dao.updateEventReadRecord(er)!=0)
			  {
				  LogUtil.d("update fail");
			  }
		  } else
		  {
			  LogUtil.d("contain");
		  }
	  }
	  
	 
  }
	/**
	 * Returns false when no record exists for the id.
	 */
	public static boolean isLocalEventReaded(int eventId, long occureTime) {
		LogUtil.d(String.format("eventid:%d,occureTime:%d", eventId,
				occureTime));
		boolean readed = false;
		IEventReadRecordDAO dao = getDAOInstance();
		EventReadRecord er = dao.getEventReadRecord(eventId);
		if (er == null)
			LogUtil.d(" EventReadRecord null ");
		else {
			readed = er.containOccureTime(occureTime);
		}
		return readed;
  }
	/**
	 * beginTime must be the same occurrence begin that read stored, down to the millisecond, for a
	 * local event to match.
	 */
	public static boolean isReaded(Event evt,Calendar beginTime)
	{
		if (evt instanceof SubEvent) {
			SubEvent oe = (SubEvent) evt;
			return isOtherEventReaded(oe.getSubEventUid(), "sub_event_read_record");
		} else if (evt.isAppEvent()) {
			return isAppEventReaded(evt);
		} else {
			return	isLocalEventReaded(evt.getId(), beginTime.getTimeInMillis());
		}		
	}
	public static boolean isAppEventReaded(Event evt) {
		AppEvent appEvent = (AppEvent)evt;
		String id = appEvent.getAppEventUid();
		String key = "app_event_read_record";
		return  isOtherEventReaded(id, key);
	}
	/**
	 * Returns true when id occurs anywhere inside the stored '#'-joined string; a missing key
	 * means nothing has been read.
	 */
	private static boolean isOtherEventReaded(String id, String key) {
		SharedPreferencesCache cache = AppContext.getApp().getPreferencesCache();
		String eventRecods = cache.get(key);
		if (eventRecods == null) {
			return false;
		}
		if (eventRecods.contains(id)) {
			return true;
		} else {
			return false;
		}
	}
	public static void readAppEvent(Event evt) {
		AppEvent appEvent = (AppEvent)evt;
		String id = appEvent.getAppEventUid();
		String key = "app_event_read_record";
		readOtherEvent(id,key);
	}
	
	/**
	 * Returns without writing when an element of the split list equals id exactly; otherwise it
	 * adds id and writes the list back joined with SEP under the same key.
	 */
	private static void readOtherEvent(String id, String key) {
		SharedPreferencesCache cache = AppContext.getApp().getPreferencesCache();
		String appEventRecords = cache.get(key);
		if (appEventRecords == null) {
			appEventRecords = "";
		}
		if (ArrayUtils.find(ArrayUtils.from(appEventRecords.split(SEP)), id) >= 0) {
			return;
		} else {
			String[] records = appEventRecords.split(SEP);
			ArrayList<String> vRecords = ArrayUtils.from(records);
			vRecords.add(id);
			cache.put(key, ArrayUtils.join(vRecords,
					SEP));
		} 
	}
	public static  void deleteEventReadRecord(int eventId)
	{
		IEventReadRecordDAO dao=getDAOInstance();
		dao.deleteEventReadRecord(eventId);
	}
	/**
	 * If the stored begin differs from beginTime, every recorded occurrence is cleared, because
	 * those times belong to the old schedule; the record is then updated even when nothing
	 * changed. With no record, an empty one is saved using the event's current begin time.
	 */
	public static void  updateEventReadRecord(int eventId,long beginTime)
	{
		IEventReadRecordDAO dao=getDAOInstance();
		EventReadRecord er=dao.getEventReadRecord(eventId);
		if(er==null)
		{
			Event e = EventManager.getInstance().getEventById(eventId);
			er = new EventReadRecord(e.getId(), e.getBeginTime().getTimeInMillis(), 0, 0, null);
			dao.saveEventReadRecord(er);
		}else
		{
			if(er.getBegintTime().getTimeInMillis()!=beginTime)
			{
				er.setBeginTime(beginTime);
				er.clearRecords();
			}
			dao.updateEventReadRecord(er);
		}
	}
	
	public void clearRecords()
	{
		this.occureTimes.clear();
	}
	
	
	/**
	 * The key is CLOSE_TIME_KEY followed by the uin, or by "0" when there is none, so each account
	 * keeps its own value. Returns 0 if nothing is stored; a non-numeric stored value makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public static long getLastCloseTime()
	{
		String timeKey = null;
		String uin = WTLoginManager.getInstance().getUin();
		if (uin != null)
			timeKey = "CLOSE_TIME_KEY" + uin;
		else
			timeKey = "CLOSE_TIME_KEY" + "0";
		
	    SharedPreferencesCache shareCahe = AppContext.getApp().getPreferencesCache();
		String time=shareCahe.get(timeKey);
		if(StringUtil.isNullOrEmpty(time))
		{
			return 0;
		}else
		{
			long ret=Long.parseLong(time);
			return ret;
		}
		
	}
	/**
	 * Stores the current time in milliseconds under the same per-uin key that getLastCloseTime
	 * reads.
	 */
	public static void setLastCloseTime()
	{
		String timeKey = null;
		String uin = WTLoginManager.getInstance().getUin();
		if (uin != null)
			timeKey = "CLOSE_TIME_KEY" + uin;
		else
			timeKey = "CLOSE_TIME_KEY" + "0";
		Calendar c=Calendar.getInstance();
	    SharedPreferencesCache shareCahe = AppContext.getApp().getPreferencesCache();	
	    shareCahe.put(timeKey, String.valueOf(c.getTimeInMillis()));
		
	}
	

  
}
