package com.tencent.qcloud.qmc;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统崩溃信息捕获类
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * uncaught exception handler
	 */
	private Thread.UncaughtExceptionHandler defaultCrashHandler = null;
	/**
	 * instance for crash handler
	 */
	private static CrashHandler instance = null;
	/**
	 * application context to get application
	 */
	private static Context context = null;

	/**
	 * json data to send server
	 */
	private static JSONObject jsonData = null;

	/**
	 * constructor of crash handler
	 * 
	 * @param context
	 */
	private CrashHandler(Context context) {
		CrashHandler.context = context;
		this.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * get instance of crash handler
	 * 
	 * @return CrashHandler
	 */
	public synchronized static CrashHandler getCrashHandler(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CommonUtil.debugLog("QmcAgent", "uncaughtException enter");
		if(!needReport(QmcConfig.crashLogSampling)){
			//sampling
			CommonUtil.debugLog("onCrash", "no need to report by sampling : "+ QmcConfig.crashLogSampling);
			defaultCrashHandler.uncaughtException(thread, ex);
			return;
		}
		jsonData = new JSONObject();
		try {
			// write in local object
			jsonData.put("interface", "crashLog");
			jsonData.put("stack_info", getCrashStackInfo(ex));
			QmcAgent.encodeCommonData(CrashHandler.context, jsonData);

			if (CommonUtil.isNetworkTypeWifi(CrashHandler.context)) {
				// if the type of network is wifi, we post content to the server
				// directly
				Thread reportThread = new Thread(new ReportCrashThread());
				reportThread.start();
				reportThread.join();
			} else {
				// if the type of network is not wifi, we need to append the
				// content to
				// local file
				CommonUtil.writeLocalFile(CrashHandler.context, "crashLog",
						jsonData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			defaultCrashHandler.uncaughtException(thread, ex);
		}
	}

	private String getCrashStackInfo(Throwable ex) {
		StringWriter cSw = new StringWriter();
		PrintWriter cPw = new PrintWriter(cSw);
		ex.printStackTrace(cPw);
		String stackInfo = cSw.toString();

		// case no.1 , include "Caused by:" in a nested error
		int causeIndex = stackInfo.lastIndexOf("Caused by:");
		if (causeIndex < 0) {
			// no nested cause, keep the whole trace
			causeIndex = 0;
		}
		String returnStackInfo = stackInfo.substring(causeIndex);
		returnStackInfo = returnStackInfo.replaceAll("\n\t", "|");

		return returnStackInfo;
	}

	/**
	 * determine need to report error info or not by sampling rate.
	 * 
	 * @return true or false
	 */
	private boolean needReport(int sampling_rate) {
		Random rand = new Random(System.currentTimeMillis());
		int flag = rand.nextInt(100);
		return flag < sampling_rate;
	}

	/**
	 * thread for reporting crashed log
	 */
	private class ReportCrashThread implements Runnable {
		@Override
		public void run() {
			CommonUtil.debugLog("ReportCrashThread","enter");
			CommonUtil.postJsonData(CrashHandler.context, "crashLog", jsonData);
		}
	}
}
