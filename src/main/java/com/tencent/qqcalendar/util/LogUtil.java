/*
 * Logs in two ways. The static d, v, e, logDebug and logError print to logcat only, gated by
 * CURRENT_STATE. The singleton's D, I, W, E and *ToDb methods go through _LOG_DB_, which echoes to
 * logcat in ALL state and passes a record to a background Looper thread that inserts it through
 * the log DAO. Every line is tagged with the caller's simple class name and a "[method:line]"
 * prefix taken from a fresh stack trace. ReportThread later uploads stored records in batches,
 * marks them posted when the reply code is zero, and chains another batch. Uploading and
 * debug-level storage depend on per-uin flags kept in the app preference cache.
 */
package com.tencent.qqcalendar.util;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.qphone.base.util.MD5;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.ILogRecordDAO;
import com.tencent.qqcalendar.pojos.LogRecord;
import com.tencent.qqcalendar.server.CGIHelper;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.wtlogin.WTLoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用data/data/package_name/下的database来存储日志。
 * 
 * <br/>使用前提：
 * <br/>调用{@link #setCurrentStatus(String)}选择存储级别。
 * <br/>调用{@link #f()}获取本类单例。
 * <br/>调用{@link #postReport(boolean, int)}上传未上报的日志。
 * 
 * <br/>几种写log的方式：
 * <br/>{@link #D(String)},
 * <br/>{@link #I(String)}, 
 * <br/>{@link #W(String)}, 
 * <br/>{@link #E(String)}
 * <br/>特殊的，
 * {@link #d(String)},
 * {@link #v(String)},
 * {@link #e(String)}
 * 只在logcat中打印日志，不写数据库。 
 *
 */
public class LogUtil
{
	/**
	 * Created lazily by f() under a lock on LogUtil.class with a second null check, so concurrent
	 * first calls still build one instance.
	 */
	private static LogUtil instance = null;
	
	public static LogUtil f()
	{	
		if(instance == null)
		{
			synchronized(LogUtil.class){
				if(instance == null)
				{
					instance = new LogUtil();
				}
			}
		}
		return instance;
	}
	
	private PhoneUtil mPhoneUtil = null;
	private ILogRecordDAO dao = null;
	/**
	 * Takes the log DAO and a PhoneUtil built on AppContext.getApp(); ReportThread later reads the
	 * device id through mPhoneUtil.
	 */
	private LogUtil()
	{
		super();
		dao = DaoFactory.getFactory().getLogRecordDAO();
		mPhoneUtil = new PhoneUtil(AppContext.getApp());
	}
	
	
	private static final String format = "[%s:%d] %s";
	/**
	 * These levels pick the logcat priority in _LOG_DB_ and are stored as each record's level;
	 * ReportThread hands its own level to getUnPostedLogRecord.
	 */
	private static final int LOG_LEVEL_DEBUG = 1;
	private static final int LOG_LEVEL_INFO = 2;
	private static final int LOG_LEVEL_WARN = 3;
	private static final int LOG_LEVEL_ERROR = 4;
	/**
	 * Kept in the same order as LogUtilState, because setCurrentStatus turns a matched index
	 * straight into values()[idx].
	 */
	private static final String[] LogStateString = {"info","error","all","none"};
	/**
	 * Defaults to ALL. It gates only logcat output; database storage in _LOG_DB_ ignores it.
	 */
	public static LogUtilState CURRENT_STATE = LogUtilState.ALL;
	
	private enum LogUtilState{
		INFO,
		ERROR,
		ALL,
		NONE
	}
	/**
	 * Matching ignores case: "Error" lowers to "error", index 1, giving ERROR. An index of -1
	 * gives NONE, which silences all logcat output, and a null level fails at toLowerCase.
	 */
	public static void setCurrentStatus(String level)
	{
		int idx = ArrayUtils.find(LogStateString, level.toLowerCase());
		if(idx==-1)
			CURRENT_STATE = LogUtilState.NONE;
		else
			CURRENT_STATE=LogUtilState.values()[idx];
	}
	public static void e(String msg)
	{
		switch(CURRENT_STATE)
		{
			case ERROR:
			case ALL:
				Throwable t = new Throwable();
				StackTraceElement[] elements = t.getStackTrace();
				String className = elements[1].getClassName();
				String callerClassName = className.substring(className.lastIndexOf('.')+1);
				String callerMethodName = elements[1].getMethodName();
				int callerMethodLineNumber = elements[1].getLineNumber();
				Log.e(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
				break;
			default:
				break;
		}
	}
	/**
	 * Works like e, but at debug priority and only in INFO or ALL state.
	 */
	public static void d(String msg)
	{
		switch(CURRENT_STATE)
		{
			case INFO:
			case ALL:
				Throwable t = new Throwable();
				StackTraceElement[] elements = t.getStackTrace();
				String className = elements[1].getClassName();
				String callerClassName = className.substring(className.lastIndexOf('.')+1);
				String callerMethodName = elements[1].getMethodName();
				int callerMethodLineNumber = elements[1].getLineNumber();
				Log.d(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
				break;
			default:
				break;
		}
	}
	/**
	 * Verbose counterpart of d, with the same INFO or ALL gate.
	 */
	public static void v(String msg)
	{
		switch(CURRENT_STATE)
		{
			case INFO:
			case ALL:
				Throwable t = new Throwable();
				StackTraceElement[] elements = t.getStackTrace();
				String className = elements[1].getClassName();
				String callerClassName = className.substring(className.lastIndexOf('.')+1);
				String callerMethodName = elements[1].getMethodName();
				int callerMethodLineNumber = elements[1].getLineNumber();
				Log.v(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * LogThread sets this once its Looper is prepared; volatile, so the wait loop in _LOG_DB_ sees
	 * that write made on the other thread.
	 */
	private volatile Handler mChildHandler;
	/**
	 * Started once, on the first stored log; Looper.loop() keeps it running until the Looper quits
	 * or an exception ends it.
	 */
	private Thread logThread = null;
	
	/**
	 * Owns its own Looper, so database inserts run off the calling thread. mChildHandler stays
	 * null until run() has started, and callers wait for it while the thread is alive.
	 */
	class LogThread extends Thread 
	{
        public void run() 
        {
            try 
            {
                Looper.prepare();
                mChildHandler = new Handler()
                {
                    public void handleMessage(Message msg) 
                    {
                        // Each insert also prints a debug line through d, subject to
                        // CURRENT_STATE.
                        d("I am in child thread");
                        Bundle b = msg.getData();
                        // The uin is read when the message is handled, not when the log call was
                        // made; a null uin is stored as "".
                        String uin = WTLoginManager.getInstance()
								.getUin();
                        if(uin==null)
                        	uin = "";
                        int level = b.getInt("Level");
                        String tag = b.getString("Tag");
                        String extra = b.getString("Extra");
        				String content = b.getString("Content");
        				// Time is stored as whole seconds since the epoch, cast to int.
        				dao.Insert(uin, level, (int)(System.currentTimeMillis()/1000), tag, extra, content);
                    }
                    
                };
                Looper.loop();
            } 
            catch (Exception e) 
            {
                // An exception here, including one thrown out of a handled insert, ends the loop
                // and the thread.
                e.printStackTrace();
            }
        }
    }
	/**
	 * Shared by D/I/W/E and the *ToDb methods. Frame 2 is used because one of those wrappers sits
	 * between the real caller and this method; calling it directly would tag the wrong frame.
	 */
	private void _LOG_DB_(int level, String msg)
	{
		
		// Started under the class lock with a second check, so only one LogThread is created.
		if(logThread == null)
		{
			synchronized(LogUtil.class){
				if(logThread == null)
				{
					logThread = new LogThread();
					logThread.start();
				}
			}
		}
		// Sleeps 1 ms at a time until the handler exists. If the thread has already died, the loop
		// exits with mChildHandler possibly still null, which is handled below.
		while(mChildHandler == null && logThread.isAlive())
		{
			SystemClock.sleep(1);
		}
		Throwable t = new Throwable();
		StackTraceElement[] elements = t.getStackTrace();
		String className = elements[2].getClassName();
		String callerClassName = className.substring(className.lastIndexOf('.')+1);
		String callerMethodName = elements[2].getMethodName();
		int callerMethodLineNumber = elements[2].getLineNumber();
		
		// Logcat echo happens only in ALL state; in INFO or ERROR state stored records are not
		// echoed.
		if(CURRENT_STATE == LogUtilState.ALL)
		{
			switch(level)
			{
				case LOG_LEVEL_DEBUG:
					Log.d(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
					break;
				case LOG_LEVEL_INFO:
					Log.i(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
					break;
				case LOG_LEVEL_WARN:
					Log.w(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
					break;
				case LOG_LEVEL_ERROR:
					Log.e(callerClassName, String.format(format,callerMethodName,callerMethodLineNumber,msg));
					break;
				default:
					break;
			}
		}
		
		// Debug-level records are stored only for a uin flagged by setSpecialQQ; info, warn and
		// error records are stored for every uin, whatever CURRENT_STATE is.
		if(level != LOG_LEVEL_DEBUG || isSpecialQQ(WTLoginManager
				.getInstance().getUin()))
		{
			if(mChildHandler!=null)
			{
			    Message message = new Message();
				Bundle b = new Bundle();
				b.putInt("Level", level);
				b.putString("Tag", callerClassName);
				// Tag holds the simple class name and Extra holds only "[method:line]";
				// ReportThread joins them with the content.
				b.putString("Extra", String.format("[%s:%d]", callerMethodName, callerMethodLineNumber));
				b.putString("Content", msg);
				message.setData(b);
				mChildHandler.sendMessage(message);
			}
			else
			{
				// Without a handler the record is dropped, and only a debug line notes it.
				d("childHandler:null");
			}
		}
	}
	public void D(String msg)
	{
		_LOG_DB_(LOG_LEVEL_DEBUG, msg);
	}
	public void I(String msg)
	{
		_LOG_DB_(LOG_LEVEL_INFO, msg);
	}
	public void W(String msg)
	{
		_LOG_DB_(LOG_LEVEL_WARN, msg);
	}
	public void E(String msg)
	{
		_LOG_DB_(LOG_LEVEL_ERROR, msg);
	}
	/**
	 * Same as f(). The *ToDb methods call _LOG_DB_ directly, so its frame 2 is their caller.
	 */
	public static LogUtil getInstance()
	{
		return f();
	}
	public void debugToDb(String msg)
	{
		_LOG_DB_(LOG_LEVEL_DEBUG, msg);
	}
	public void infoToDb(String msg)
	{
		_LOG_DB_(LOG_LEVEL_INFO, msg);
	}
	public void errorToDb(String msg)
	{
		_LOG_DB_(LOG_LEVEL_ERROR, msg);
	}
	/**
	 * Same as d(String) and e(String), tagged with the caller of these methods.
	 */
	public static void logDebug(String msg)
	{
		if(CURRENT_STATE == LogUtilState.INFO || CURRENT_STATE == LogUtilState.ALL)
			logcat(Log.DEBUG, msg);
	}
	public static void logError(String msg)
	{
		if(CURRENT_STATE == LogUtilState.ERROR || CURRENT_STATE == LogUtilState.ALL)
			logcat(Log.ERROR, msg);
	}
	private static void logcat(int priority, String msg)
	{
		// Frame 0 is this method, 1 is logDebug or logError, 2 their caller.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		Log.println(priority, className.substring(className.lastIndexOf('.')+1),
				String.format(format,caller.getMethodName(),caller.getLineNumber(),msg));
	}
	
	/**
	 * Caps the table at 5000 records: with 5200 stored it asks the DAO to delete 200, and at 5000
	 * or fewer it does nothing.
	 */
	public void clear(){
		int num = dao.GetRecordNum();
		Log.d("LOGDB","num:"+num);
		if(num>5000)
			dao.DeleteRecordByNum(num-5000);
	}
	/**
	 * Uploads only for a uin flagged by setSpecialQQ and only on Wi-Fi, using that uin's stored
	 * level. Failures are logged through E, which may store a record itself.
	 */
	public void postReport()
	{
		try
		{
			String uin = WTLoginManager.getInstance()
					.getUin();
			if(isSpecialQQ(uin))
			{
				if(NetworkUtil.isWiFiActive(AppContext.getApp()))
				{
					postReport(true, getSpecialQQLogLevel(uin));
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.f().E(e.getMessage());
		}
		
	}
	public void postReport(boolean enforceUpload, int level)
	{
		// Defaults to a size of 10240 and a 5000 ms delay before the query.
		postReport(enforceUpload, level, 1024*10, 5*1000);
	}
	/**
	 * Each enforced call starts a new minimum-priority ReportThread. The lock covers only its
	 * creation, so several reports can run at once. With enforceUpload false, nothing is sent.
	 */
	public void postReport(boolean enforceUpload, int level, int size, int waittime)
	{
		d("postReport");
		if(!enforceUpload)
		{
			d("cmd no post report");
		}
		else
		{
			d("begin thread post log");
			synchronized(LogUtil.class)
			{
				ReportThread reportThread = new ReportThread(level, size, waittime);
				reportThread.setPriority(Thread.MIN_PRIORITY);
				reportThread.start();
			}
		}
	}
	
	private class ReportThread extends Thread
	{
		private int level = 1;
		private int upsize = 100 + 312;
		private int waittime = 0;
		/**
		 * Records requested per batch, one for each 100 of upsize.
		 */
		private int querySize = 0;
		/**
		 * Bounds of the id range actually sent; the response handler marks exactly this range as
		 * posted.
		 */
		private int mBegin = 0;
		private int mEnd = 0;
		
		public ReportThread(int l, int s, int t)
		{
			this.level = l;
			this.upsize = s;
			this.waittime = t;
			// Negative delays become 0 and sizes below 512 become 512, so querySize is at least 5.
			if(waittime <= 0) waittime = 0;
			if(upsize < 512) upsize = 512;
			// Example: a size of 10240 gives querySize 102.
			this.querySize = upsize / 100;
		}
		
		@Override
		public void run() 
		{
			try{
				runReport();
			}catch(Exception e)
			{
				// A failure ends this report with only an e() line; the records stay unposted.
				LogUtil.e(e.getMessage());
			}
		}
		
		private void runReport()
		{
			SystemClock.sleep(waittime);
			
			List<LogRecord> mListLogRecords = null;
			mListLogRecords = dao.getUnPostedLogRecord(querySize, this.level);
			int size = mListLogRecords.size();
			d("logRecord:"+querySize+" "+size);
			// Sends only when at least half of querySize is unposted: querySize 102 needs 51
			// records and querySize 5 needs 2. Otherwise the chain of uploads stops here.
			if(size  < querySize/2)
			{
				return ;
			}
			d("start post log");
			
			// The ids of the first and last fetched records start as the range that will be marked
			// posted.
			mBegin = mListLogRecords.get(0).getId();
			mEnd = mListLogRecords.get(size-1).getId();
			JSONObject dataObject = new JSONObject();

			String versionName = PhoneUtil.getCurrentVersionName();
			if(versionName == null){
				versionName = "default";
			}
			try {
				dataObject.put("ver", versionName);
				dataObject.put("osver", Build.MODEL);
				dataObject.put("sdk_int", Build.VERSION.SDK_INT);
				dataObject.put("sdk_release", Build.VERSION.RELEASE);
				JSONArray jsonArray = new JSONArray();
				int length = 0;
				
				for( int i = 0; i < size; ++i )
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("uin", mListLogRecords.get(i).getUin());
					jsonObject.put("time", mListLogRecords.get(i).getTime());
					String tag = mListLogRecords.get(i).getTag();
					String extra = mListLogRecords.get(i).getExtra();
					String content = mListLogRecords.get(i).getContent();
					if( content == null ){
						content = "";
					}
					// Content is cut to 200 characters before it is added and counted.
					if( content.length() > 200 ){
						content = content.substring(0, 200);
					}
					jsonObject.put("content", tag + " " + extra + " " + content);
					jsonArray.put(jsonObject);
					// The running size adds a fixed 91 per record plus the tag, extra and content
					// lengths. Once it reaches upsize, the batch ends with this record included,
					// and mEnd moves to its id so later records stay unposted.
					length += ( 91 + tag.length() + extra.length() + content.length() );
					if( length >= upsize )
					{
						mEnd = mListLogRecords.get(i).getId();
						d("size:"+size+ ", but end="+i+", id="+mEnd);
						break;
					}
				}
				dataObject.put("data", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String uin = WTLoginManager.getInstance()
					.getUin();
			// Uploads with uin "10000" when no uin is available.
			if (uin == null || "".equals(uin)) {
				uin = "10000";
			}
			String pri_key="PRIVATE_KEY_PLACEHOLDER";
			String device = mPhoneUtil.getIMEI();
			// tid is the MD5 of the device id followed by pri_key, and is sent beside the raw
			// device id.
			String tid = MD5.toMD5(device+pri_key);
			List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			nameValuePairs.add(new MSFNameValuePair("ver", versionName));
			// This osver field carries Build.VERSION.SDK, while the JSON's osver holds
			// Build.MODEL.
			nameValuePairs.add(new MSFNameValuePair("osver", Build.VERSION.SDK));
			nameValuePairs.add(new MSFNameValuePair("uin", uin));
			nameValuePairs.add(new MSFNameValuePair("device", device));
			nameValuePairs.add(new MSFNameValuePair("tid", tid));
			
			try {
				// The JSON payload is URL-encoded as UTF-8; if encoding fails, nothing is sent.
				String data = URLEncoder.encode(dataObject.toString(),"UTF-8");
				nameValuePairs.add(new MSFNameValuePair("data", data));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			CGIHelper.getHelper().reportLog(nameValuePairs, new HttpRequestlistener(){

				@Override
				public void handleResponse(String result, long coseTime) {
					d("debug reponse after report log "+coseTime);
					d("debug reponse after report log "+result);
					if(result!=null)
					{
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// A zero code marks mBegin through mEnd as posted and at once starts
							// another report with the same level, size and delay, so batches
							// continue until fewer than half a batch remains. A non-zero code, a
							// null result or an unparsable reply leaves the records unposted.
							if( code == 0 && size > 0 ) {
								dao.updatePostedLogRecord(mBegin, mEnd);
								//每次成功上传日志后马上继续上传，直到没有日志可上传
								postReport(true, level, upsize, waittime);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void handleError(String msg) {
					// Errors are only logged; no retry is scheduled here.
					d("report log handle error..");
				}
			});
		}
		
		/**
		 * Appends data to qqcalendar/qqcalendar.txt on external storage, first creating the folder
		 * and file, and encodes with the platform default charset. Does nothing when storage is
		 * not mounted, and prints any I/O failure.
		 */
		private void saveLog2File(String data){
			if(Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED))//判断是否可以对SDcard进行操作
		  {
			File directory=new File(Environment.getExternalStorageDirectory()+"/qqcalendar/");
			//创建文件夹
			if(!directory.exists())//判断文件夹是否存在
			  directory.mkdirs();//创建文件夹
		
			try {
				File f=new File(Environment.getExternalStorageDirectory()+"/qqcalendar/qqcalendar.txt");     
	        	if(!f.exists()) {
	        		f.createNewFile();
	        	}
	        	FileOutputStream  os= new FileOutputStream(f, true);
	        	byte buf[]  = data.getBytes();
	        	os.write(buf);
	        	os.close();
	        } catch (Exception e) {	
				e.printStackTrace();	
			}
		 }
		
		}
	}
	
	/**
	 * True only when the cache holds exactly "true" under "is_specailqq_" plus the uin; a null uin
	 * is never special.
	 */
	private boolean isSpecialQQ(String uin){
		boolean b = false;
		if(uin!=null){
			String flag = AppContext.getApp().getPreferencesCache().get("is_specailqq_"+uin);
			if(flag!=null && flag.equals("true"))
				b=true;
		}
		return b;
	}
	
	/**
	 * Stores the flag and the level as strings under two keys per uin; a null uin is ignored.
	 */
	public void setSpecialQQ(String uin, boolean isSpecialQQ, int level){
		if(uin!=null){
			AppContext.getApp().getPreferencesCache().put("is_specailqq_"+uin, String.valueOf(isSpecialQQ));
			AppContext.getApp().getPreferencesCache().put("specailqq_loglevel_"+uin, String.valueOf(level));
		}
	}
	
	/**
	 * Falls back to 100 when the uin is null or the stored value is missing or not an integer.
	 */
	private int getSpecialQQLogLevel(String uin){
		int level = 100;
		if(uin!=null){
			String l = AppContext.getApp().getPreferencesCache().get("specailqq_loglevel_"+uin);
			try{
				level = Integer.valueOf(l);
			}catch(Exception e){
				
			}
		}
		return level;
	}
	
}
