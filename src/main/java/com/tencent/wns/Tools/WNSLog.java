/*
 * Static front end for ILogger. init builds one logcat logger and one file logger and enables
 * both, and the level methods forward to ILogger. init uses double-checked locking on the volatile
 * initialized flag, so the loggers are built once even with concurrent first calls, and later
 * calls with other arguments are ignored. The file size and period limits come from a private
 * preferences file written by setLogFileConfig. They are read only inside init, so a change does
 * not affect a file logger that already exists.
 */
package com.tencent.wns.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wns.Debug.FileLogSystemV3;
import com.tencent.wns.Debug.FileLoggerV2;
import com.tencent.wns.Debug.ILogger;
import com.tencent.wns.Debug.LogcatLogger;

public abstract class WNSLog extends ILogger {
	
	public static final String TAG_CONFIG = 			"wns.config.log";
	public static final String TAG_PARAM_MAXFILESIZE = "file.size.max";
	public static final String TAG_PARAM_MAXFILEPERIOD = "file.period.max";
	
	public static Context context;
	public static LogcatLogger LOGGER_LOGCAT;
	public static FileLoggerV2 LOGGER_FILE;
	public static volatile boolean initialized = false;
	
	public static void init(Context context,int appid,int logLevel)
	{		
		// Fast path without the lock; because the flag is volatile, seeing true also means seeing
		// the fields written before it.
		if(initialized)
			return;
		
		synchronized (WNSLog.class) 
		{
			if(initialized)
				return;
			
			// Must be set before getLogFileConfig, which returns the defaults while context is
			// null.
			WNSLog.context = context;
			
			LOGGER_LOGCAT = new LogcatLogger();
			
			int cfg[] = getLogFileConfig();
			if(cfg == null)
			{
				cfg = new int[]{6,7};
			}
			
			int maxFileSize = cfg[0];
			int maxFilePeriod = cfg[1];
			
			// An appid of 1 or less logs under "default": appid 0 gives "default", and appid 1001
			// gives "1001".
			String sApId  = appid>1 ? String.valueOf(appid) : "default";
			LOGGER_FILE = new FileLoggerV2(context,sApId,maxFileSize,maxFilePeriod);
			enable(LOGGER_LOGCAT);
			enable(LOGGER_FILE);
			// The logcat level is fixed here; only the file logger follows the logLevel argument.
			LOGGER_LOGCAT.setLevel(31);
			LOGGER_FILE.setLevel(logLevel);
			
			// Set last, after every field, so the fast path never sees half-built loggers.
			initialized = true;
		}
	}
	
	public static void v(String tag, String msg, Throwable tr) {
		ILogger.v(tag, msg, tr);
	}
	public static void d(String tag, String msg, Throwable tr) {
		ILogger.d(tag, msg, tr);
	}
	public static void i(String tag, String msg, Throwable tr) {
		ILogger.i(tag, msg, tr);
	}
	public static void w(String tag, String msg, Throwable tr) {
		ILogger.w(tag, msg, tr);
	}
	public static void e(String tag, String msg, Throwable tr) {
		ILogger.e(tag, msg, tr);
	}
	
	public static void v(String tag, String msg) {
		ILogger.v(tag, msg);
	}
	public static void d(String tag, String msg) {
		ILogger.d(tag, msg);
	}
	public static void i(String tag, String msg) {
		ILogger.i(tag, msg);
	}
	public static void w(String tag, String msg) {
		ILogger.w(tag, msg);
	}
	public static void e(String tag, String msg) {
		ILogger.e(tag, msg);
	}
	
	public static FileLogSystemV3 getFileLogService()
	{
		// Precondition: init must have run, because LOGGER_FILE is null until then.
		return LOGGER_FILE.getFileLogSystem();
	}
	 /**
	  * Does nothing before init sets context. The values apply only to the file logger built by a
	  * later init.
	  */
	 public static void setLogFileConfig(int maxFileSize, int maxFilePeriod) {
	        if(context!=null){
	        SharedPreferences sp = context.getSharedPreferences(TAG_CONFIG, 0);
	        SharedPreferences.Editor share_data = sp.edit();
	        share_data.putInt(TAG_PARAM_MAXFILESIZE, maxFileSize);
	        share_data.putInt(TAG_PARAM_MAXFILEPERIOD, maxFilePeriod);
	        share_data.commit();
	        }
	        
	 }
	 public static int[] getLogFileConfig(){
		 // These defaults are used when context is null or when a key has never been stored.
		 int[] iArr = new int[]{6,7};
		 if(context==null)
			 return iArr;
		SharedPreferences share_data = context.getSharedPreferences(TAG_CONFIG, 0);
		iArr[0] = share_data.getInt(TAG_PARAM_MAXFILESIZE, 6);
		iArr[1] = share_data.getInt(TAG_PARAM_MAXFILEPERIOD, 7);
		 
		 return iArr;
	 }

	
	public static void ensureLogsToFile() {
		if(LOGGER_FILE!=null)
			LOGGER_FILE.flush();
	}
	
	public static void setFileLogLevel(int level) {
		if(LOGGER_FILE!=null)
			LOGGER_FILE.setLevel(level);
	}
	public static void enableFileLog(boolean bOpen) {
		if(bOpen)
			ILogger.enable(LOGGER_FILE);
		else{
			// Flushes before disabling so buffered lines reach the file before the logger is
			// detached.
			LOGGER_FILE.flush();
			ILogger.disable(LOGGER_FILE);
		}
	}
	
	public static void enableLogCat(boolean bOpen) {
		if(bOpen)
			ILogger.enable(LOGGER_LOGCAT);
		else
			ILogger.disable(LOGGER_LOGCAT);
	}
	
}
