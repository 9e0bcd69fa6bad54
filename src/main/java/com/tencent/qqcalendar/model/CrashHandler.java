/*
 * Stores each uncaught exception's time and stack trace in the crash-record store, then passes the
 * crash on to the handler that was installed before. Later, postReport starts a low-priority
 * thread. If the preference allows it and Wi-Fi is active, that thread uploads at most the last
 * ten unhandled records, signed with an MD5 over a key and the account uin. It clears the store
 * once the server answers with code 0. init must run first, because getInstance stays null until
 * then.
 */
package com.tencent.qqcalendar.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.qphone.base.util.MD5;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.ICrashRecordDAO;
import com.tencent.qqcalendar.pojos.CrashRecord;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.NetworkUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.priridor.msf.net.MSFNameValuePair;
import com.priridor.wtlogin.WTLoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: getInstance returns null until init has been called, and later init calls keep the
 * first instance. init makes it the default uncaught-exception handler: a crash is stored for
 * postReport, then handed on to the handler installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler INSTANCE = null;
	private ICrashRecordDAO iCrashRecordDAO = null;
	private PhoneUtil mPhoneUtil = null;
	private Context mContext = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	/**
	 * Initialises the DAO factory when none exists yet, so the crash-record DAO can be fetched
	 * even if this handler is set up before anything else has used the factory.
	 */
	private CrashHandler(Context context)
	{
		if (DaoFactory.getFactory() == null)
			DaoFactory.initFactory(context);
		iCrashRecordDAO = DaoFactory.getFactory().getCrashRecordDAO();
		mContext = context;
		mPhoneUtil = new PhoneUtil(mContext);
	}

	public static CrashHandler getInstance()
	{
		return INSTANCE;
	}

	public static void init(Context ctx)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new CrashHandler(ctx);
			// The previous default is kept before being replaced, so uncaughtException can still
			// hand each crash on to it.
			INSTANCE.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		CrashRecord crashRecord = new CrashRecord();
		crashRecord.setOccurTime(System.currentTimeMillis());
		crashRecord.setContent(Log.getStackTraceString(ex));
		// The record is saved before delegating, since the handler installed before may end the
		// process.
		iCrashRecordDAO.saveCrashRecord(crashRecord);
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	public void postReport()
	{
		LogUtil.d("postReport");
		ReportThread reportThread = new ReportThread();
		// Database reads and the network upload run on this separate thread instead of the
		// caller's.
		reportThread.setPriority(Thread.MIN_PRIORITY);
		reportThread.start();
	}

	private class ReportThread extends Thread
	{

		@Override
		public void run()
		{
			// The preference defaults to true, so reporting stays on unless turned off. mContext
			// must be the BaseApp application object or this cast throws.
			boolean bJoinImproveClientPlan = ((BaseApp) mContext)
					.getPreferencesCache().get(
							"join_improve_client_plan", true);
			LogUtil
					.d("bJoinImproveClientPlan:" + bJoinImproveClientPlan);
			if (bJoinImproveClientPlan==false)
				return;
			
			// Reports go out only over Wi-Fi; otherwise the records stay for a later postReport.
			if(!NetworkUtil.isWiFiActive(mContext))
				return;
			
			List<CrashRecord> mListCrashRecords = iCrashRecordDAO
					.getAllUnHandledCrashRecord();
			LogUtil.d("bJoinImproveClientPlan:size"
					+ mListCrashRecords.size());
			if (mListCrashRecords.size() <= 0)
				return;
			
			// Caps the summed byte length of the serialized records at 10 KiB. The record that
			// crosses the cap is still added before the loop breaks.
			final int LIMIT_SIZE = 10 * 1024;
			JSONObject dataObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			String versionName = PhoneUtil.getCurrentVersionName();
			if (versionName == null)
				versionName = "default";
			try
			{
				dataObject.put("ver", versionName);
				dataObject.put("osver", android.os.Build.MODEL);
				dataObject.put("sdk_int", android.os.Build.VERSION.SDK_INT);
				dataObject.put("sdk_release", android.os.Build.VERSION.RELEASE);
				
				int size = mListCrashRecords.size();
				int end = 0;
				// With 15 records end is 5, so the loop walks from index 14 down while i >= 5.
				if (size > 10)
					end = size - 10;
				int curLength = 0;
				JSONObject jsonObject;
				for (int i = mListCrashRecords.size() - 1; i >= end; --i)
				{
					jsonObject = new JSONObject();
					LogUtil.d("i:" + i + "end:" + end + ",size:"
							+ mListCrashRecords.size());
					jsonObject.put("occur_time", mListCrashRecords.get(i)
							.getOccurTime());
					jsonObject.put("content", mListCrashRecords.get(i)
							.getContent());
					jsonArray.put(jsonObject);
					curLength += jsonObject.toString().getBytes().length;
					if (curLength > LIMIT_SIZE)
						break;
				}
				dataObject.put("data", jsonArray);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			String uin = WTLoginManager.getInstance().getUin();
			// A missing or empty uin falls back to a fixed value, so the signature and the request
			// still carry an account id.
			if (uin == null || "".equals(uin))
				uin = "10000";
			String pri_key = "YOUR_PRIVATE_KEY";

			String sentence = pri_key +uin;
			// The signature is the MD5 of the key text followed directly by the uin.
			String sig = MD5.toMD5(sentence);
			List<MSFNameValuePair> nameValuePairs = new ArrayList<MSFNameValuePair>();
			nameValuePairs.add(new MSFNameValuePair("appid", "1"));
			nameValuePairs.add(new MSFNameValuePair("ver", versionName));
			nameValuePairs.add(new MSFNameValuePair("time", ""+ System.currentTimeMillis()));
			nameValuePairs.add(new MSFNameValuePair("uin", uin));
			nameValuePairs.add(new MSFNameValuePair("deviceId", mPhoneUtil.getIMEI()));
			nameValuePairs.add(new MSFNameValuePair("sig", sig));
			try
			{
				// The record array is URL-encoded as UTF-8. If that encoding is unsupported the
				// report is dropped and the records remain unhandled.
				nameValuePairs.add(new MSFNameValuePair("data", URLEncoder
						.encode(jsonArray.toString(), "UTF-8")));
			} catch (UnsupportedEncodingException e)
			{
				return;
			}

			// A null result leaves every record in the store, so it is offered again on the next
			// postReport.
			String result = CGIHelper.getHelper().reportCrash(nameValuePairs,null);
			if(result !=null)
			{
				try
				{
					JSONObject jsonObj = new JSONObject(result);
					int code = jsonObj.getInt("code");
					// Only code 0 counts as success. Records are first marked handled and then all
					// are deleted, so the next report starts from an empty store.
					if (code == 0)
					{
						LogUtil.d("CrashReportRequestlistener:success1");
						iCrashRecordDAO.updateAllUnHandledCrashRecord();
						LogUtil.d("CrashReportRequestlistener:success2");
						iCrashRecordDAO.deleteAllCrashRecord();
						LogUtil.d("CrashReportRequestlistener:success2");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
		   	    }
			}
			LogUtil.d("bJoinImproveClientPlan:after");
		}
	}
}
