/*
 * Sends the calendar client's requests to its server-side CGIs through one lazily created
 * singleton. Most methods build a list of name/value pairs from an Event, from their arguments or
 * from a caller's list. They then get a named HttpConnection from HttpConnectionFactory and hand
 * it the endpoint, the host and the current uin. The reply reaches the caller's
 * HttpRequestlistener, often wrapped first in a CGIReportlistener that is given a fixed numeric
 * id. The log, crash and two test methods instead open an HttpURLConnection themselves, block
 * until the reply arrives, and return its body as a string, or null on any exception.
 */
package com.tencent.qqcalendar.server;

import android.text.TextUtils;

import com.tencent.qqcalendar.pojos.Event;
import com.tencent.qqcalendar.pojos.Remind;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.DateUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.priridor.msf.net.HttpConnection;
import com.priridor.msf.net.HttpConnectionFactory;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.msf.net.MSFParams;
import com.priridor.util.StringUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds no per-request state, so calls may be issued in any order; the uin is read again from
 * WTLoginManager on every request.
 */
public class CGIHelper {
	/**
	 * Created on the first getHelper call and returned by every later call.
	 */
	private static CGIHelper instance;
	
	/**
	 * Private, so getHelper is the only way to obtain an instance.
	 */
	private CGIHelper()
	{}
	
	public static CGIHelper getHelper()
	{
		// The first call creates the instance; later calls skip creation and return the same
		// object.
		if(instance ==null)
			instance = new CGIHelper();
		
		return instance;
	}
	
	public String getUin()
	{
		// Falls back to "0" when no uin is available, so callers always get a non-null string to
		// post. The value is also logged on every call.
		String uin = WTLoginManager.getInstance().getUin();
		if(uin == null)
			uin = "0";
		
		LogUtil.d("uin:" + uin);
		return uin;
	}
	
	private static byte[] readFully(InputStream in) throws IOException {
		// Reads in 1024-byte chunks until read returns -1, so the whole body is collected whatever
		// its length. An empty stream yields an empty array.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
	
	private static void closeQuietly(InputStream in) {
		// Accepts null and swallows any IOException from close, so a finally block can call it
		// without raising a new exception.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	
	//　删除flow标识的事件
	public void deleteEvent(Event event, HttpRequestlistener requestlistener) {
		// Sends only the event's flow value. The listener is wrapped in CGIReportlistener with id
		// 160731, and doHttpPostCheckUin posts the request with the current uin.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("flow",String.valueOf(event.getFlow())));	
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_del");
		
		HttpRequestlistener reportListener = new CGIReportlistener(160731, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_del", "calendar.snsapp.qq.com", getUin(), nameValuePairs, reportListener);	
	}
	
	// 获取QQ好友列表
	public void getQQFriendList(HttpRequestlistener requestlistener) {
		// Posts no parameters (null list). The reply goes through a CGIReportlistener with id
		// 160733, the same id getRecentFriendList uses.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_friend_memo");
		
		HttpRequestlistener reportListener = new CGIReportlistener(160733, requestlistener);
		
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_friend_memo", "calendar.snsapp.qq.com", CGIHelper.getHelper().getUin(), null, reportListener);	
	}
	
	// 获取朋友网好友列表
	public void getPengYouFriendList(HttpRequestlistener requestlistener) {
		
		// Same pattern as getQQFriendList, but with its own connection name, endpoint and report
		// id 160967.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_py_friend");
		
		HttpRequestlistener reportListener = new CGIReportlistener(160967, requestlistener);
		
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_py_friend", "calendar.snsapp.qq.com", CGIHelper.getHelper().getUin(), null, reportListener);	
	}
	
	// 导入好友生日
	public void importFriendBirthday(HttpRequestlistener requestListener, int platform, String fuin) {
		// Sends the platform code as "pf" and the given fuin. Both are passed through unchanged,
		// and fuin is not checked for null or empty.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_birthday_import");
		
		MSFParams msfParams = new MSFParams();
		msfParams.add("pf", String.valueOf(platform));
		msfParams.add("fuin", fuin);
		
		HttpRequestlistener reportListener = new CGIReportlistener(160968, requestListener);
		
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_birthday_import", "calendar.snsapp.qq.com", CGIHelper.getHelper().getUin(), msfParams.getParams(), reportListener); 
	}
	
	//获取新提醒
	public void getNewReminder(int state, HttpRequestlistener requestlistener) {
		// The state argument is sent under the key "detail". This request uses the NeedSkey post
		// variant, unlike the event add, update and delete calls.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_new_reminder");
		
		MSFParams msfParams = new MSFParams();
		msfParams.add("detail", String.valueOf(state));
		
		HttpRequestlistener reportListener = new CGIReportlistener(160971, requestlistener);
		
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_new_reminder", "calendar.snsapp.qq.com", CGIHelper.getHelper().getUin(), msfParams.getParams(), reportListener);
	}
	
	//更新一个事件
	public void updateEvent(Event event, HttpRequestlistener requestlistener) {
		// Serialises every editable field of the event under the server's keys. Dates are
		// formatted as "yyyy-MM-dd HH:mm:ss". The server's own id "flow" identifies the event,
		// which distinguishes this method from addScheduleEvent, which sends the local id instead.
		MSFParams msfParams = new MSFParams();
		msfParams.add("flow",String.valueOf(event.getFlow()));
		msfParams.add("begin",DateUtil.formatDate(event.getBeginTime(),"yyyy-MM-dd HH:mm:ss") );
		// A missing end time is replaced by the begin time, so "end" is always sent. For example,
		// a begin of 2020-01-01 08:00:00 with no end sends the same string for both keys.
		if(event.getEndTime()!=null)
		  msfParams.add("end", DateUtil.formatDate(event.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
		else
		  msfParams.add("end",DateUtil.formatDate(event.getBeginTime(),"yyyy-MM-dd HH:mm:ss"));
		msfParams.add("type",String.valueOf(event.getType()));
		msfParams.add("title",event.getTitle());
		msfParams.add("content",event.getContent());
		msfParams.add("allday",String.valueOf(event.getAllday()));
		msfParams.add("cycle",String.valueOf(event.getRepeat()));
		msfParams.add("days",String.valueOf(event.getWeekdayrepeatflag()));
		msfParams.add("status",String.valueOf(event.getStatus()));
		// fuin is added only when it is non-null and non-empty. Otherwise the key is left out
		// entirely rather than sent blank.
		if(!TextUtils.isEmpty(event.getFuin())) {
			msfParams.add("fuin", event.getFuin());
		}
		
		List<Remind> reminds  = event.getReminds();
		
		//闹钟
		if(2 == event.getType() ) {
			// Type 2 takes the alarm path. Here the ring tone's server path is sent under
			// "content", in addition to the "content" entry already added from the event above.
			// This happens only when the ring tone exists and its path is non-empty.
			String pathString = null;
			
			if (event.getAlarmRingTone() != null) {
				pathString = event.getAlarmRingTone().toServerSoundPath();
			}
			
			if(!StringUtil.isNullOrEmpty(pathString))
				msfParams.add("content", pathString);
			
			// Only the last remind in the list is used. remind0 is fixed at -1, and notify0
			// carries the absolute value of that remind's timeBefore divided by 60. For example, a
			// timeBefore of -1800 becomes 30. Integer division truncates, so 90 becomes 1. An
			// empty or null list sends neither key.
			if(reminds!=null && reminds.size()>0) {
				msfParams.add("remind0",String.valueOf(-1));
				msfParams.add("notify0",String.valueOf(Math.abs(reminds.get(reminds.size()-1).getTimeBefore())/60L));
			}
		}
		//普通事件
		else {
			// Each remind becomes a numbered pair of keys. remindN holds timeBefore divided by 60
			// (7200 gives 120, -90 gives -1 because Java truncates toward zero), and notifyN holds
			// the channel. For example, two reminds produce remind0, notify0, remind1 and notify1.
			if(reminds != null) {
				for(int i=0;i<reminds.size();i++) {
					long minuteBefor = event.getReminds().get(i).getTimeBefore()/60L;
					msfParams.add(String.format("remind%d", i),String.valueOf(minuteBefor));
					msfParams.add(String.format("notify%d", i),String.valueOf(event.getReminds().get(i).getChannel()));
				}
			}
			// Unlike the alarm branch, this line calls getAlarmRingTone() without a null check, so
			// an event sent down this path needs a ring tone.
			msfParams.add("sound", event.getAlarmRingTone().toServerSoundPath());
		}
		
		// datetype is appended last for both branches. The connection is fetched only after all
		// parameters are built.
		msfParams.add("datetype",String.valueOf(event.getDateType()));

		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_update");
		HttpRequestlistener reportListener = new CGIReportlistener(160732, requestlistener);	
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_update", "calendar.snsapp.qq.com", getUin(), msfParams.getParams(), reportListener);			
	}
	
	//添加一个事件
	public void addScheduleEvent(Event event, HttpRequestlistener requestlistener) {
		// Builds almost the same parameters as updateEvent. The differences are that it sends the
		// local id as "localflow" (there is no server flow yet), and it adds "scope" and an
		// explicit "uin" parameter.
		MSFParams msfParams = new MSFParams();
		msfParams.add("localflow",String.valueOf(event.getId()) );
		msfParams.add("begin",DateUtil.formatDate(event.getBeginTime(),"yyyy-MM-dd HH:mm:ss") );
		// As in updateEvent, a null end time makes "end" repeat the begin time.
		if(event.getEndTime()!=null)
		  msfParams.add("end", DateUtil.formatDate(event.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
		else
		  msfParams.add("end",DateUtil.formatDate(event.getBeginTime(),"yyyy-MM-dd HH:mm:ss"));
		msfParams.add("scope", String.valueOf(event.getScope()));
		msfParams.add("type",String.valueOf(event.getType()));
		msfParams.add("title",event.getTitle());
		msfParams.add("content",event.getContent());
		msfParams.add("allday",String.valueOf(event.getAllday()));
		msfParams.add("cycle",String.valueOf(event.getRepeat()));
		msfParams.add("uin",getUin());
		msfParams.add("days",String.valueOf(event.getWeekdayrepeatflag()));
		msfParams.add("status",String.valueOf(event.getStatus()));
		if(!TextUtils.isEmpty(event.getFuin())) {
			msfParams.add("fuin", event.getFuin());
		} 
		
		List<Remind> reminds = event.getReminds();
		
		//闹钟
		if(2 == event.getType() ) {
			// The alarm branch follows the same rules as updateEvent. The last remind alone
			// becomes remind0 = -1 and notify0 = |timeBefore| / 60. The ring tone path is appended
			// as an additional "content" value when it is non-empty.
			String pathString = null;
			
			if (event.getAlarmRingTone() != null) {
				pathString = event.getAlarmRingTone().toServerSoundPath();
			}
			
			if(!StringUtil.isNullOrEmpty(pathString))
				msfParams.add("content", pathString);
			
			if(reminds!=null && reminds.size()>0){
				msfParams.add("remind0",String.valueOf(-1));
				msfParams.add("notify0",String.valueOf(Math.abs(reminds.get(reminds.size()-1).getTimeBefore())/60L));
			}
		}
		//普通事件
		else {			
			// Each remind is logged with the event id and its divided value, then emitted as the
			// remindN/notifyN pair. With three reminds, the indices run 0 to 2.
			if(reminds != null) {
				for(int i=0;i<reminds.size();i++) {
					long minuteBefor = event.getReminds().get(i).getTimeBefore()/60L;
					LogUtil.d(String.format("id:%d,minuteBefor:%d", event.getId(), minuteBefor));
					msfParams.add(String.format("remind%d", i),String.valueOf(minuteBefor));
					msfParams.add(String.format("notify%d", i),String.valueOf(event.getReminds().get(i).getChannel()));
				}	
			}
			msfParams.add("sound", event.getAlarmRingTone().toServerSoundPath());
		}
		
		msfParams.add("datetype",String.valueOf(event.getDateType()));

		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_add");
		HttpRequestlistener reportListener = new CGIReportlistener(160727, requestlistener);	
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_add", "calendar.snsapp.qq.com", getUin(), msfParams.getParams(), reportListener);		
	}
	
	/**
	 * begin and end are optional and are omitted when null. "time" is always present: an empty or
	 * null lastUpdate sends "0". Uses the NeedSkey post variant and report id 160728.
	 */
	public void getEvents(Calendar begin, Calendar end,String lastUpdate,HttpRequestlistener requestlistener) {
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin",getUin()));
		if(begin!=null)
			nameValuePairs.add(new MSFNameValuePair("begin",DateUtil.formatDate(begin,"yyyy-MM-dd HH:mm:ss")));
		if(end!=null)
		  nameValuePairs.add(new MSFNameValuePair("end",DateUtil.formatDate(end,"yyyy-MM-dd HH:mm:ss")));
		// Both null and "" fall back to "0", so the server never receives a blank time value.
		if(lastUpdate!=null && !lastUpdate.equals(""))
		  nameValuePairs.add(new MSFNameValuePair("time",lastUpdate));
		else
		  nameValuePairs.add(new MSFNameValuePair("time","0"));
		
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_get");	
		HttpRequestlistener reportListener = new CGIReportlistener(160728, requestlistener);
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_get", "calendar.snsapp.qq.com", getUin(), nameValuePairs, reportListener);	
	}
	
	public void getTest(HttpRequestlistener requestlistener) {
		// Posts to the cal_empty endpoint, naming my_calendar_get in the "cgi" parameter. It
		// shares report id 160728 with getEvents.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("cgi","my_calendar_get"));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("cal_empty");	
		HttpRequestlistener reportListener = new CGIReportlistener(160728, requestlistener);
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/cal_empty", "calendar.snsapp.qq.com", getUin(), nameValuePairs, reportListener);	
	}
	
	public void getAppFlag(int appid,HttpRequestlistener requestlistener) {
		// An appid of 0 means the request omits "appid" and sends only the uin.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin",getUin()));
		if(appid != 0)
			nameValuePairs.add(new MSFNameValuePair("appid",appid+""));

		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_app_get");
		HttpRequestlistener reportListener = new CGIReportlistener(160729, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_app_get", "calendar.snsapp.qq.com", getUin(), nameValuePairs,reportListener);	
	}
	
	public void setAppFlag(int appid,boolean isOn,int notify, HttpRequestlistener requestlistener) {
		// With appid 0 only uin is sent. Otherwise appid, on (1 or 0), notify and remind = "0" are
		// added. The two branches add on and notify in different orders but carry the same keys.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin",getUin()));
		if(appid != 0)
		{
			nameValuePairs.add(new MSFNameValuePair("appid",appid+""));
			if(isOn){
				nameValuePairs.add(new MSFNameValuePair("on","1"));
				nameValuePairs.add(new MSFNameValuePair("notify",notify+""));
			}
			else{
				nameValuePairs.add(new MSFNameValuePair("notify",notify+""));
				nameValuePairs.add(new MSFNameValuePair("on",0+""));
			}
			nameValuePairs.add(new MSFNameValuePair("remind","0"));
		}
		  
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_app_set");	
	    HttpRequestlistener reportListener = new CGIReportlistener(160730, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_app_set","calendar.snsapp.qq.com", getUin(), nameValuePairs,reportListener);	
	}
	
	/**
	 * The caller supplies the complete parameter list. No uin parameter is added here, though the
	 * uin is still passed to the connection.
	 */
	public void setAppFlag(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_app_set");	
	    HttpRequestlistener reportListener = new CGIReportlistener(160730, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_app_set","calendar.snsapp.qq.com", getUin(), nameValuePairs,reportListener);		
	}
	
	//天气
	public void getWeather(String city, HttpRequestlistener requestlistener) {
		// A null or empty city returns at once without any request, so the listener is never
		// called in that case. The request is sent with doDirectHttpPost, which takes no uin or
		// host, and the listener is not wrapped in a report listener.
		if(!TextUtils.isEmpty(city))
		{
			List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			if(city!=null)
				nameValuePairs.add(new MSFNameValuePair("city",city));
			HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_weather");
			connect.doDirectHttpPost("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_weather", nameValuePairs, requestlistener);
		}
	}
		
	//OZ相关的统计信息
	public void reportStat(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
	    // Uses plain doHttpPost with the caller's pairs, and passes the listener through
	    // unwrapped.
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_oz_report");	
		connect.doHttpPost("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_oz_report","calendar.snsapp.qq.com", getUin(), nameValuePairs,requestlistener);		
	}
	
	
	/**
	 * Synchronous request built directly on HttpURLConnection. It blocks the calling thread, and
	 * on Android network calls like this must run off the main thread. The body written is empty.
	 * Any exception is caught, printed and turned into a null return.
	 */
	public String getQQFriendListTest(String URL_Server, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
		getUin();
		LogUtil.d("reportLog");
		
		System.out.println("RECENT FRIENDS: call test CGI 1");
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		long begintime = System.currentTimeMillis();
		String response = null ;
		try {
		    URL url = new URL(URL_Server);
		    connection = (HttpURLConnection)url.openConnection();
		    // setDoOutput(true) is required before getOutputStream can be used to send a POST
		    // body.
		    connection.setRequestMethod("POST");
		    connection.setRequestProperty("Proxy-Connection","Keep-Alive");
		    connection.setDoOutput(true);
		    connection.setDoInput(true);
		    
		    System.out.println("RECENT FRIENDS: call test CGI 30");
		    OutputStream out = connection.getOutputStream();
		    System.out.println("RECENT FRIENDS: call test CGI 31");
		    dos = new DataOutputStream(out);
		    System.out.println("RECENT FRIENDS: call test CGI 32");
		    dos.flush();
		    System.out.println("RECENT FRIENDS: call test CGI 33");
		    dos.close();
		    System.out.println("RECENT FRIENDS: call test CGI 34");

		    InputStream in = connection.getInputStream();
		    
		    System.out.println("RECENT FRIENDS: call test CGI 4");
	            // Allocates a buffer sized by available() and reads into it once. The bytes are
	            // decoded with the platform default charset.
	            byte[] b = new byte[in.available()];
	            in.read(b, 0 , b.length);
	            System.out.println("RECENT FRIENDS: call test CGI 5");
	            response = new String(b);
	        
	            // The listener, if given, is called on the calling thread with the body and the
	            // elapsed milliseconds since begintime, before this method returns.
	            if(requestlistener != null )
	            {
	        	requestlistener.handleResponse(response, System.currentTimeMillis()-begintime);
	            }
	            System.out.println("RECENT FRIENDS: call test CGI 6");
		    
		    connection.disconnect();
		} catch (Exception ex) {
		    LogUtil.d("reportCrash:exception");
		    System.out.println("RECENT FRIENDS: call test CGI 7");
		    ex.printStackTrace();
		    response = null;
		}
		return response;
	}
	
	/**
	 * Like getQUFriendListTest-style test calls, this sends a synchronous HttpURLConnection POST,
	 * but here the caller's pairs are written as the body.
	 */
	public String addFriendRemindTest(String URL_Server, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
		
		getUin();
		LogUtil.d("reportLog");
		
		System.out.println("RECENT FRIENDS: call test CGI 1");
		// The loop joins all but the last pair with "&", and the last pair is then appended
		// without one. For example, [a=1, b=2] becomes "a=1&b=2". An empty list makes size -1 and
		// get(-1) throws before the try block, so the exception reaches the caller.
		int size = nameValuePairs.size()-1;
		StringBuilder sb = new StringBuilder();
		System.out.println("RECENT FRIENDS: call test CGI 12, size= " + size);
		for(int i=0; i<size; i++){
			System.out.println("RECENT FRIENDS: call test CGI 13 ");
			sb.append(nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue() +"&");
		}
		sb.append(nameValuePairs.get(size).getName() + "=" + nameValuePairs.get(size).getValue());
		System.out.println("RECENT FRIENDS: call test CGI 2");
		LogUtil.d(sb.toString());
		
		
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		long begintime = System.currentTimeMillis();
		String response = null ;
		try {
		    URL url = new URL(URL_Server);
		    connection = (HttpURLConnection)url.openConnection();
		    connection.setRequestMethod("POST");
		    connection.setRequestProperty("Proxy-Connection","Keep-Alive");
		    connection.setDoOutput(true);
		    connection.setDoInput(true);
                System.out.println("RECENT FRIENDS: call test CGI 30");
		    OutputStream out = connection.getOutputStream();
                    System.out.println("RECENT FRIENDS: call test CGI 31");
		    dos = new DataOutputStream(out);
		    // getBytes and the later new String both use the platform default charset.
		    dos.write(sb.toString().getBytes());
                    System.out.println("RECENT FRIENDS: call test CGI 32");
		    dos.flush();
                    System.out.println("RECENT FRIENDS: call test CGI 33");
		    dos.close();
                    System.out.println("RECENT FRIENDS: call test CGI 34");

		    InputStream in = connection.getInputStream();
                    System.out.println("RECENT FRIENDS: call test CGI 4");
	            byte[] b = new byte[in.available()];
	            in.read(b, 0 , b.length);
                    System.out.println("RECENT FRIENDS: call test CGI 5");
	            response = new String(b);
	        
	            if(requestlistener != null )
	            {
	        	requestlistener.handleResponse(response, System.currentTimeMillis()-begintime);
	            }
                    System.out.println("RECENT FRIENDS: call test CGI 6");
		    
		    connection.disconnect();
		} catch (Exception ex) {
		    LogUtil.d("reportCrash:exception");
		    System.out.println("RECENT FRIENDS: call test CGI 7");
		    ex.printStackTrace();
		    response = null;
		}
		return response;
	}
	
	//日志上报
	public String reportLog(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {

		// Uploads log pairs to cal_log_upload and blocks until the reply arrives. The return value
		// is the reply body, or null when any step throws. The listener also receives the body and
		// the elapsed time.
		LogUtil.d("reportLog");
		
		// Builds the same "name=value&name=value" body as the other synchronous senders. Values
		// are written verbatim, and at least one pair is required.
		int size = nameValuePairs.size()-1;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<size; i++){
			sb.append(nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue() +"&");
		}
		sb.append(nameValuePairs.get(size).getName() + "=" + nameValuePairs.get(size).getValue());
		LogUtil.d(sb.toString());
		
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		long begintime = System.currentTimeMillis();
		String response = null ;
		InputStream in = null;
		try {
		    URL url = new URL("http://calendar.snsapp.qq.com/cgi-bin/cal_log_upload");
		    connection = (HttpURLConnection)url.openConnection();
		    connection.setRequestMethod("POST");
		    connection.setRequestProperty("Proxy-Connection","Keep-Alive");
		    connection.setDoOutput(true);
		    connection.setDoInput(true);
		    OutputStream out = connection.getOutputStream();
		    dos = new DataOutputStream(out);
		    dos.write(sb.toString().getBytes());
		    dos.flush();
		    // The output stream is closed before getInputStream, which completes the request body
		    // so the reply can be read.
		    dos.close();

		    in = connection.getInputStream();
		    
	        // readFully collects the whole reply, however long, until end of stream.
	        byte[] b = readFully(in);
	        response = new String(b);
	        if(requestlistener != null )
	        {
	        	requestlistener.handleResponse(response, System.currentTimeMillis()-begintime);
	        }
		    
		    connection.disconnect();
		} catch (Exception ex) {
		    LogUtil.d("reportCrash:exception");
		    ex.printStackTrace();
		    response = null;
		} finally {
		    // Runs on success and on failure, so the input stream is closed and the connection
		    // released even after an exception.
		    closeQuietly(in);
		    if (connection != null) connection.disconnect();
		}
		return response;
	}
	
	/**
	 * Same shape as reportStat: plain doHttpPost, with the listener passed through unwrapped.
	 */
	public void reportNewStat(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection("cgi_mobile_report");	
		connect.doHttpPost("http://calendar.snsapp.qq.com/cgi-bin/cgi_mobile_report","calendar.snsapp.qq.com", getUin(), nameValuePairs,requestlistener);	
	}
		
	/**
	 * Posts the crash pairs synchronously to the crash report endpoint and returns the reply body,
	 * or null on any exception. The pairs use the same "&"-joined body format, and an empty list
	 * throws before the request is made.
	 */
	public String reportCrash(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
		getUin();
		LogUtil.d("reportCrash");
	
		int size = nameValuePairs.size()-1;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<size; i++){
			sb.append(nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue() +"&");
		}
		sb.append(nameValuePairs.get(size).getName() + "=" + nameValuePairs.get(size).getValue());
		LogUtil.d(sb.toString());
		
		URL dataUrl;
		HttpURLConnection dataUrlConn = null;
		DataOutputStream out;
		InputStream in = null;
		String response = null ;
		try {
		    dataUrl = new URL("http://calendar.snsapp.qq.com/cgi-bin/calendar_mobile_crash_report");
		    dataUrlConn = (HttpURLConnection) dataUrl.openConnection();
		    dataUrlConn.setRequestMethod("POST");
			dataUrlConn.setRequestProperty("Proxy-Connection",
			"Keep-Alive");
			dataUrlConn.setDoOutput(true);
			dataUrlConn.setDoInput(true);
			OutputStream os = dataUrlConn.getOutputStream();
			out = new DataOutputStream(os);
			out.write(sb.toString().getBytes());
			out.flush();
			out.close();

		    in = dataUrlConn.getInputStream();
		    // The DataInputStream only wraps the stream; readFully reads the whole body through
		    // it.
		    DataInputStream datain = new DataInputStream(in);
		    byte[] b = readFully(datain);
		    response = new String(b);
		    
		    datain.close();		    
		    dataUrlConn.disconnect();
		} catch (Exception ex) {
		    LogUtil.d("reportCrash:exception");
		    ex.printStackTrace();
		    response = null;
		} finally {
		    // Closing the raw stream again after datain.close() is harmless, and covers the path
		    // where an exception skipped that call.
		    closeQuietly(in);
		    if (dataUrlConn != null) dataUrlConn.disconnect();
		}
		return response;
	}
	
	//添加好友提醒
	public void addFriendRemind(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Reads the uin straight from WTLoginManager, so the "0" fallback in getUin does not apply
		// here.
		String uin = WTLoginManager.getInstance().getUin();
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_friend_calendar_add");
		HttpRequestlistener reportListener = new CGIReportlistener(160972, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_friend_calendar_add", "calendar.snsapp.qq.com", uin, nameValuePairs,reportListener);
	}
	
	//操作好友提醒
	public void actionFriendRemind(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Like addFriendRemind, it takes the uin from WTLoginManager directly and posts the
		// caller's pairs unchanged, with report id 160973.
		String uin = WTLoginManager.getInstance().getUin();
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_friend_calendar_action");
		HttpRequestlistener reportListener = new CGIReportlistener(160973, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_friend_calendar_action", "calendar.snsapp.qq.com", uin, nameValuePairs, reportListener);		
	}
	
	public void addCareRemind(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Uses report id 160972, the same as addFriendRemind. The uin comes from WTLoginManager
		// without the "0" fallback.
		LogUtil.d("addCareRemind");
		String uin = WTLoginManager.getInstance().getUin();
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("cal_add_tatips");
		HttpRequestlistener reportListener = new CGIReportlistener(160972, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/cal_add_tatips", "calendar.snsapp.qq.com", uin, nameValuePairs,reportListener);
	}
	
	public void cancelCareRemind(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Uses report id 160973, the same as actionFriendRemind. The connection is fetched under
		// the name "cal_add_tatips", and the request is posted to the cal_cancel_tatips endpoint.
		String uin = WTLoginManager.getInstance().getUin();
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("cal_add_tatips");
		HttpRequestlistener reportListener = new CGIReportlistener(160973, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/cal_cancel_tatips", "calendar.snsapp.qq.com", uin, nameValuePairs, reportListener);		
	}
	
	//安卓上报
	public void reportChannelStat(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {	
	    // Posts the caller's pairs with plain doHttpPost, and the listener is not wrapped.
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection("calendar_android_report");	
		connect.doHttpPost("http://calendar.snsapp.qq.com/cgi-bin/calendar_android_report","calendar.snsapp.qq.com", getUin(), nameValuePairs,requestlistener);	
	}
	
	//素材接口
	public void mediaSet(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {	
		// Posts the caller's pairs with report id 160966 through doHttpPostCheckUin.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_media_seting");	
		HttpRequestlistener reportListener = new CGIReportlistener(160966, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_media_seting","calendar.snsapp.qq.com", getUin(), nameValuePairs,reportListener);	
	}
	
	public void getMySubscribeList(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// A null list is replaced by a new one. Otherwise the caller's list is modified in place
		// by appending the uin.
		String uin = getUin();
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_subscribe_item_list");
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_subscribe_item_list", "calendar.snsapp.qq.com", uin, nameValuePairs, requestlistener);
	}	
	
	public void comDirectPost(String url, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// A null list becomes a new list. Either way addCommonInfo appends src and ver before
		// posting to the given URL. No uin is sent, and the connection comes from the factory's
		// unnamed getConection.
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		
		addCommonInfo(nameValuePairs);
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection();
		connect.doDirectHttpPost(url, nameValuePairs, requestlistener);
	}
	
	public void comPostCCGI(String sUrl, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// The uin is passed to the connection but not added to the pairs. The connection name is
		// taken from the last path segment of the URL.
		String uin = getUin();
		if(nameValuePairs == null){
			nameValuePairs = new ArrayList<MSFNameValuePair>();
			
		}
		// For example, a URL ending in "/cgi-bin/sub_get" gives the name "sub_get".
		String cginame = getCgiName(sUrl);
		
	    HttpConnection connect = HttpConnectionFactory.getFactory().getConection(cginame);
	    
	    connect.doHttpPostCheckUinNeedSkey(sUrl,"calendar.snsapp.qq.com",uin,nameValuePairs,requestlistener);
	}
	
	// 取URL最后一个"/"之后的部分作为CGI名
	private String getCgiName(String sUrl) {
		// Returns the text after the last "/". When there is no "/" (index -1), or the only "/" is
		// the first character (index 0), the result is "". A trailing "/" also yields "". A null
		// URL throws inside the try, and the method returns the "" already assigned.
		String sCgiName = null;
		try{
			sCgiName = "";
			int iIndex = sUrl.lastIndexOf("/");
			if(iIndex > 0){
				sCgiName = sUrl.substring(iIndex + 1);
			}
			
		}catch(Exception e){
			
		}
		
		return sCgiName;
	}
	
	/*
	 * 取消订阅一个日历
	 */
	public void cancelSubscribe(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Appends the uin and type "0" to the caller's list (or to a new list when null), then
		// posts to the same endpoint that addSubscribe uses. The type value alone selects cancel
		// versus add.
		String uin = getUin();
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		nameValuePairs.add(new MSFNameValuePair("type", "0"));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_subscribe_item_action");
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_subscribe_item_action", "calendar.snsapp.qq.com", uin, nameValuePairs, requestlistener);
	}
	
	/*
	 * 添加订阅一个日历
	 */
	public void addSubscribe(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Identical to cancelSubscribe except that type is "1". The caller's list is modified in
		// place.
		String uin = getUin();
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		nameValuePairs.add(new MSFNameValuePair("type", "1"));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_subscribe_item_action");
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_subscribe_item_action", "calendar.snsapp.qq.com", uin, nameValuePairs, requestlistener);
	}
	
	/*
	 * 添加评论
	 */
	public void addComment(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Appends the uin to the caller's list and posts it with the NeedSkey variant and report
		// id 160969.
		String uin = getUin();
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_calendar_feed_comment_add");
		HttpRequestlistener reportListener = new CGIReportlistener(160969, requestlistener);
		connect.doHttpPostCheckUinNeedSkey("http://calendar.snsapp.qq.com/cgi-bin/my_calendar_feed_comment_add", "calendar.snsapp.qq.com", uin, nameValuePairs, reportListener);
	}
	
	/*
	 * 分享给好友
	 */
	public void shareToFriends(List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Appends the uin in place, but posts with doHttpPostCheckUin rather than the NeedSkey
		// variant, using report id 160970.
		String uin = getUin();
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("my_subscribe_item_share");
		HttpRequestlistener reportListener = new CGIReportlistener(160970, requestlistener);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/my_subscribe_item_share", "calendar.snsapp.qq.com", uin, nameValuePairs, reportListener);
	}
	
	public void getVersionControl(HttpRequestlistener requestlistener)
	{
		// The request carries only the common src and ver pairs, sent with doDirectHttpPost and no
		// uin.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		addCommonInfo(nameValuePairs);
		
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("calendar_version_control");
		connect.doDirectHttpPost("http://calendar.snsapp.qq.com/cgi-bin/calendar_version_control", nameValuePairs, requestlistener);
	}
	
	public void getSubList(String sMaxTime, HttpRequestlistener requestlistener){
		// Requests the list with reminder_flag "1" and no get_from parameter.
		getSubListInner(sMaxTime, requestlistener, "1");
	}

	public void getSubListForRepresent(String sMaxTime, HttpRequestlistener requestlistener){
		// Requests the list with reminder_flag "0" and get_from "0".
		getSubListInner(sMaxTime, requestlistener, "0", "0");
	}
	
	private  void getSubListInner(String sMaxTime, HttpRequestlistener requestlistener, String sReminderFlag){
		// Passes a null get_from, which the four-argument overload then omits.
		getSubListInner(sMaxTime, requestlistener, sReminderFlag, null);
	}
	
	private void getSubListInner(String sMaxTime, HttpRequestlistener requestlistener, String sReminderFlag, String sGetfrom){
		String uin = getUin();
		// An empty or null max time becomes "0". appid is fixed at "904", and get_from is sent
		// only when non-empty.
		String maxtime = TextUtils.isEmpty(sMaxTime) ? "0" : sMaxTime;
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		nameValuePairs.add(new MSFNameValuePair("max_time", maxtime));
		nameValuePairs.add(new MSFNameValuePair("reminder_flag", sReminderFlag));
		nameValuePairs.add(new MSFNameValuePair("appid", "904"));
		if(!TextUtils.isEmpty(sGetfrom))
			nameValuePairs.add(new MSFNameValuePair("get_from", sGetfrom));
		
		HttpConnection connection = HttpConnectionFactory.getFactory().getConection("sub_get_list");
		connection.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/sub_get_list", "calendar.snsapp.qq.com", uin, nameValuePairs, requestlistener);
	}	

	public void getSub(String sSubAppid, String sItemId, String sTagId, String sTplId, HttpRequestlistener requestlistener){
		// Supplies an empty extras list, so only the five fixed keys plus uin are sent.
		getSub(sSubAppid, sItemId, sTagId, sTplId, new ArrayList<MSFNameValuePair>(), requestlistener);
	}

	public void getSub(String sSubAppid, String sItemId, String sTagId, String sTplId, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		String uin = getUin();
		// Builds a fresh list and leaves the caller's list unchanged. The fixed keys come first
		// and the caller's extras are appended after them. nameValuePairs must be non-null, or
		// addAll throws.
		List<MSFNameValuePair> localnameValuePairs = new ArrayList<MSFNameValuePair>();
		localnameValuePairs.add(new MSFNameValuePair("uin", uin));
		localnameValuePairs.add(new MSFNameValuePair("sub_appid", sSubAppid));
		localnameValuePairs.add(new MSFNameValuePair("item_id", sItemId));
		localnameValuePairs.add(new MSFNameValuePair("tag_id", sTagId));
		localnameValuePairs.add(new MSFNameValuePair("tpl_id", sTplId));
		
		localnameValuePairs.addAll(nameValuePairs);
		
		HttpConnection connection = HttpConnectionFactory.getFactory().getConection("sub_get");
		connection.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/sub_get", "calendar.snsapp.qq.com", uin, localnameValuePairs, requestlistener);
	}
	
	private void addCommonInfo(
			List<MSFNameValuePair> nameValuePairs) {
		// src is always "6". ver is the app's version name, or "nover" when PhoneUtil returns null
		// or empty.
		nameValuePairs.add(new MSFNameValuePair("src","6"));
		String current_version = PhoneUtil.getCurrentVersionName();
		if(TextUtils.isEmpty(current_version)) current_version = "nover";
		nameValuePairs.add(new MSFNameValuePair("ver",current_version));
	}
	
	public void setBlackList(List<String> add, List<String> del, HttpRequestlistener l) {
		// Each list is joined by ArrayUtils.join with "_" as the separator and sent as black_add
		// or black_remove. The uin comes from WTLoginManager directly, without the "0" fallback.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		String add_string = ArrayUtils.join(add, "_");
		String del_string = ArrayUtils.join(del, "_");
		nameValuePairs.add(new MSFNameValuePair("black_add", add_string));
		nameValuePairs.add(new MSFNameValuePair("black_remove", del_string));
		String uin = WTLoginManager.getInstance().getUin();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		HttpConnection connection = HttpConnectionFactory.getFactory().getConection("cal_set_blackuin");
		connection.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/cal_set_blackuin", 
				"calendar.snsapp.qq.com", uin, nameValuePairs, l);
		
	}
	
	public void getBlackList(HttpRequestlistener l) {
		// Sends only the uin, read from WTLoginManager without the "0" fallback.
		List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
		String uin = WTLoginManager.getInstance().getUin();
		nameValuePairs.add(new MSFNameValuePair("uin", uin));
		HttpConnection connection = HttpConnectionFactory.getFactory().getConection("cal_get_black_list");
		connection.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/cal_get_black_list", 
				"calendar.snsapp.qq.com", uin, nameValuePairs, l);
		
	}
	
	public void getRecentFriendList(HttpRequestlistener l) {
		// Posts no parameters, and shares report id 160733 with getQQFriendList.
		HttpConnection connect = HttpConnectionFactory.getFactory().getConection("cal_get_recent_uin_list");	
		HttpRequestlistener reportListener = new CGIReportlistener(160733, l);
		connect.doHttpPostCheckUin("http://calendar.snsapp.qq.com/cgi-bin/cal_get_recent_uin_list", "calendar.snsapp.qq.com", getUin(), null,reportListener);	
	}
}
