/*
 * Reports the memory use of this app's processes. Running processes whose name contains
 * "com.tencent.qqcalendar" are found through ActivityManager and cached, and each getMem call
 * fills their memSize with total PSS from getProcessMemoryInfo. getInstance sets the static
 * ActivityManager that both the scan and the query use, so it must run first. The cached list is
 * rescanned only once every 100 getMem calls, so processes that start or end in between are not
 * seen until then.
 */
package com.tencent.qqcalendar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public class MemInfoUtil
{
	public static class ProcessInfo
	{
		private int pid;
		private int uid;
		private String name;
		/**
		 * Total PSS in kilobytes once getMem has run; 0 before that.
		 */
		private int memSize = 0;
		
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
		public int getMemSize()
		{
			return memSize;
		}
		public void setMemSize(int memSize)
		{
			this.memSize = memSize;
		}
	}
	private static String TAG = "ProcessInfo";
	
	private static MemInfoUtil instance;
	private static ActivityManager mActivityManager = null;
	private static int times = 0;
	public static MemInfoUtil getInstance()
	{
		if(instance==null)
		{
			instance = new MemInfoUtil();
		}
		// Refreshed from AppContext on every call, not only when the instance is created.
		mActivityManager = (ActivityManager)AppContext.getApp().getSystemService(Context.ACTIVITY_SERVICE); 
		return instance ;
	}
	
	private ArrayList<ProcessInfo> processInfoList = null;
	
	private void getRunningAppProcessInfo(){
		processInfoList = new ArrayList<ProcessInfo>();
		// 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程  
		List<ActivityManager.RunningAppProcessInfo> appProcessList  = mActivityManager.getRunningAppProcesses() ;  
		for(ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {  
			if(appProcessInfo.processName.contains("com.tencent.qqcalendar"))
			{
				ProcessInfo process = new ProcessInfo();
				process.setPid(appProcessInfo.pid);
				process.setUid(appProcessInfo.uid);
				process.setName(appProcessInfo.processName);
				processInfoList.add(process);
			}
		}  
	}
	
	
	   
	private boolean isInit = false;
	private void init()
	{
		if(!isInit)
		{
			getRunningAppProcessInfo();
			isInit = true;
		}
	}
	
	/**
	 * 
	 * call for get ProcessInfo
	 * @return ArrayList<ProcessInfo> all qqcalendar process info have mem Size
	 */
	public ArrayList<ProcessInfo> getMem()
	{
		init();
		times++;
		// Call 1 scans; call 100 clears isInit, so call 101 rescans, and this repeats every 100
		// calls.
		if(times>=100)
		{
			isInit = false;
			times=0;
		}
		int myMempid[] = new int[processInfoList.size()];
	    for(int i=0;i<processInfoList.size();i++)
	    {
	    	myMempid[i] = processInfoList.get(i).pid;
	    }
	    //getProcessMemoryInfo  
	    Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);  
	    // memoryInfo follows the order of the pids passed in, so entry i matches processInfoList
	    // entry i.
	    for (int i = 0; i < processInfoList.size(); i++) {
	    	processInfoList.get(i).setMemSize(memoryInfo[i].getTotalPss());
	    }
	    // Returns the cached list itself, whose entries later calls overwrite.
	    return processInfoList;
	}
}
