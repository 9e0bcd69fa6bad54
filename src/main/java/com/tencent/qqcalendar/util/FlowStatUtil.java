/*
 * Measures the network traffic of this app's processes since a saved baseline, using per-UID
 * counters read through reflection on the platform TrafficStats class. The first public call runs
 * init once, which records the running processes whose names contain the app's package string and
 * resolves the counter methods; the process list is never refreshed after that. clearFlow reads
 * the current counters and stores them in shared preferences as the baseline, with a timestamp.
 * getFlow reads the counters again and subtracts that baseline, matched by process name. getTime
 * returns the baseline timestamp.
 */
package com.tencent.qqcalendar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlowStatUtil
{
	/** 类的单例 */
	private static FlowStatUtil instance;

	/** 单例模式，防外部新建实例 */
	private FlowStatUtil()
	{
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static FlowStatUtil getInstance()
	{
		if (instance == null)
		{
			instance = new FlowStatUtil();
		}
		// The activity manager is static and is set on every call. getProcess reads it, so it is
		// in place before any instance method can run init.
		mActivityManager = (ActivityManager) AppContext.getApp().getSystemService(Context.ACTIVITY_SERVICE);
		return instance;
	}

	/** 流量统计保存的sharepreference key */
	private final static String KEY_PREFERENCE = "FlowStatistics";
	/** 流量统计保存的sharepreference key 上传的流量的key */
	private final static String SENDBYTES_PRE = "sendbytes_";
	/** 流量统计保存的sharepreference key 下载流量的key */
	private final static String RECVBYTES_PRE = "recvbytes_";
	/** 流量统计保存的sharepreference key 保存的流量所用时间的key */
	private final static String TIME_PRE = "time_";
	/** 流量统计保存的sharepreference key 首次记录时间的key */
	private final static String FIRST_TIME = "fristtime";

	/** 上次清空流量统计的时间 */
	public long getTime()
	{
		init();
		SharedPreferences sp = AppContext.getApp().getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
		// Returns 0 when clearFlow has never stored a baseline.
		long oldTime = sp.getLong(FIRST_TIME, 0);
		return oldTime;
	}

	/** 清空现在流量统计 */
	public void clearFlow()
	{
		init();
		try
		{
			getFlowByTrafficStats();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The baseline is saved even when reading the counters fails, using whatever values the
		// process list holds at that point.
		saveFlowInfo2Share();
	}

	private static ActivityManager mActivityManager = null;
	private ArrayList<Process> mProcessList = new ArrayList<Process>();
	private Method mgetUidRxBytesMethod = null;
	private Method mgetUidTxBytesMethod = null;
	private Object invokeOperation = null;
	/** 获取流量的方式是否初始化 */
	private boolean isInit = false;
	
	/** 初始化进程和流量获取方式 */
	private void init()
	{
		// Runs once per instance; a failed method lookup is not retried, because isInit is set
		// either way.
		if (!isInit)
		{
			this.getProcess();
			this.initFlowType();
			isInit = true;
		}
	}
	
	/** 获取流量 */
	public ArrayList<Process> getFlow()
	{
		init();
		// 获取流量方式
		try
		{
			getFlowByTrafficStats();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure, such as when the reflected methods could not be resolved, the list is
			// returned as it stands, without subtracting the baseline.
			return mProcessList;
		}
		// 获取上次流量，并相减
		SharedPreferences sp = AppContext.getApp().getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
		int out = 0;
		int in = 0;
		// A process with no stored baseline subtracts 0. For a counter of 5000 and a stored value
		// of 3000, the reported figure is 2000. The same list objects are changed in place, so
		// results returned earlier change too.
		for (int i = 0; i < mProcessList.size(); i++)
		{
			String name = mProcessList.get(i).getName();
			out = sp.getInt(SENDBYTES_PRE + name, 0);
			in = sp.getInt(RECVBYTES_PRE + name, 0);
			mProcessList.get(i).setRecvBytes(mProcessList.get(i).getRecvBytes() - in);
			mProcessList.get(i).setSendBytes(mProcessList.get(i).getSendBytes() - out);
		}
		return mProcessList;
	}
	
	/** 初始化流量获取方式 */
	private void initFlowType()
	{
		try
		{
			initTrafficStats();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 获取进程信息 */
	private void getProcess()
	{
		// Only processes running when init first runs are tracked, matched by name substring, so a
		// process started later gets no entry.
		List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList)
		{
			if (appProcessInfo.processName.contains("com.tencent.qqcalendar"))
			{
				Process process = new Process();
				process.setPid(appProcessInfo.pid);
				process.setUid(appProcessInfo.uid);
				process.setName(appProcessInfo.processName);
				mProcessList.add(process);
			}
		}
	}
	
	/** 保存流量信息 */
	private void saveFlowInfo2Share()
	{
		SharedPreferences sp = AppContext.getApp().getSharedPreferences(KEY_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(FIRST_TIME, Calendar.getInstance().getTimeInMillis());
		for (int i = 0; i < mProcessList.size(); i++)
		{
			edit.putInt(SENDBYTES_PRE + mProcessList.get(i).getName(), mProcessList.get(i).getSendBytes());
			edit.putInt(RECVBYTES_PRE + mProcessList.get(i).getName(), mProcessList.get(i).getRecvBytes());
		}
		edit.commit();
	}
	private void initTrafficStats() throws ClassNotFoundException, SecurityException, NoSuchMethodException,
			IllegalAccessException, InstantiationException
	{
		Class<?> clazz = Class.forName("android.net.TrafficStats");
		mgetUidRxBytesMethod = clazz.getDeclaredMethod("getUidRxBytes", new Class[] { int.class });
		mgetUidTxBytesMethod = clazz.getDeclaredMethod("getUidTxBytes", new Class[] { int.class });
		mgetUidRxBytesMethod.setAccessible(true);
		mgetUidTxBytesMethod.setAccessible(true);
		// The target object is passed to invoke, but the counter methods are static on
		// TrafficStats, so its value does not affect the result.
		invokeOperation = clazz.newInstance();
	}
	private void getFlowByTrafficStats() throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException
	{
		int uid = 0;
		Object obj;
		// Each process overwrites its recv and send fields with the absolute counters for its UID;
		// processes that share a UID get identical values.
		for (int i = 0; i < mProcessList.size(); i++)
		{
			uid = mProcessList.get(i).getUid();
			obj = mgetUidRxBytesMethod.invoke(invokeOperation, new Integer(uid));
			// The long counter is narrowed to an int; int subtraction wraps, so the difference to
			// the baseline stays correct while it is below 2147483647.
			mProcessList.get(i).setRecvBytes((int) Long.parseLong(obj.toString()));
			obj = mgetUidTxBytesMethod.invoke(invokeOperation, new Integer(uid));
			mProcessList.get(i).setSendBytes((int) Long.parseLong(obj.toString()));
		}
	}
	
	/**
	 * 进程类
	 * 
	 */
	public static class Process
	{
		private int pid;
		private int uid;
		private String name;
		/**
		 * These hold raw counters after getFlowByTrafficStats, and the difference from the
		 * baseline after getFlow.
		 */
		private int sendBytes = 0;
		private int recvBytes = 0;

		public int getPid()
		{
			return pid;
		}

		public void setPid(int pid)
		{
			this.pid = pid;
		}

		public int getUid()
		{
			return uid;
		}

		public void setUid(int uid)
		{
			this.uid = uid;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public int getSendBytes()
		{
			return sendBytes;
		}

		public void setSendBytes(int sendBytes)
		{
			this.sendBytes = sendBytes;
		}

		public int getRecvBytes()
		{
			return recvBytes;
		}

		public void setRecvBytes(int recvBytes)
		{
			this.recvBytes = recvBytes;
		}
	}
}
