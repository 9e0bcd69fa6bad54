/*
 * Measures this app's network traffic per network type and passes it to StatisticsManager. Each
 * measurement is a snapshot of the app uid's cumulative received and sent byte counters, read by
 * reflection on android.net.TrafficStats and tagged with the current network type;
 * NetTrafficDAOImpl stores the snapshots. recordCurrentTraffic() cancels any pending upload and
 * stores a snapshot. uploadTrafficInfo() schedules a run five seconds later on a single static
 * background thread. That run appends a fresh snapshot to the stored ones, turns neighbouring
 * pairs into per-type byte deltas, reports them, and replaces the table with the fresh snapshot as
 * the next baseline.
 */
package com.tencent.qqcalendar.manager.activitymanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.NetTrafficDAOImpl;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.pojos.NetTrafficInfo;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** 
 * @ClassName: NetTrafficManager
 * @Function: 流量管理类
 */
public class NetTrafficManager {
	/** 流量统计类名**/
	private static final String TRAFFIC_CLASS_PACKAGNAME = "android.net.TrafficStats";
	/** 2G网络**/
	private static final String NETTYPE_2G = "2G";
	/** 3G网络**/
	private static final String NETTYPE_3G = "3G";
	/** WIFI网络**/
	private static final String NETTYPE_WIFI = "WIFI";
	/** 未链接网络**/
	private static final String NETTYPE_DISCONNECTION = "None";
	/** APN字段**/
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/** scheduled任务**/
	private static ScheduledExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	/** getUidRxBytes调用方法**/
	private Method mGetUidRxBytesMethod = null;
	/** getUidTxBytes调用方法**/
	private Method mGetUidTxBytesMethod = null;
	/** 调用执行**/
    private Object  mTrafficInvokeOperation = null;
    /** 上下文**/
    private Context mContext;
    /** 模块表mNetworkTrafficDAOImpl**/
    private NetTrafficDAOImpl mNetworkTrafficDAOImpl;
    /** scheduled任务**/
    private ScheduledFuture<?> mScheduledFuture = null;
    
    /** 构造函数**/
    public NetTrafficManager(Context context) {
    	mContext = context;
    	mNetworkTrafficDAOImpl = DaoFactory.getFactory().getNetTrafficDAO();
    	// The reflection handles are resolved once, here. If that fails they stay null and every
    	// byte reading returns 0.
    	classInit();
    }
    
    /** 定时任务---上传流量信息**/
    public void uploadTrafficInfo() {
    	// Each call replaces mScheduledFuture, so only the most recently scheduled upload can be
    	// cancelled by recordCurrentTraffic.
    	mScheduledFuture = mScheduledExecutorService.schedule(mUploadTrafficInfoRunnable, 5, TimeUnit.SECONDS);
    }
    
    /** 记录当前流量信息**/
	public void recordCurrentTraffic() {
		try {
			startRecordCurrentTraffic();
		} catch (Exception e) {
			LogUtil.f().E("record current traffic is failed:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/** 记录当前流量信息**/
	private void startRecordCurrentTraffic() {
		// cancel(true) also interrupts an upload that is already running.
		if(mScheduledFuture != null && !mScheduledFuture.isCancelled()) {
			mScheduledFuture.cancel(true);
		}
		NetTrafficInfo nowInfo = getCurrentTrafficData("com.tencent.qqcalendar");
		mNetworkTrafficDAOImpl.insertTrafficInfo(nowInfo);
	}
	
	/** 上传流量信息**/
	private void startUploadTrafficInfo() {
		LogUtil.f().D("start upload traffic information");
		//所有上报数据
		List<NetTrafficInfo> allInfos = mNetworkTrafficDAOImpl.getAllTrafficInfos();
 		List<NetTrafficInfo> uploadInfos = null;
 		//当前数据
 		NetTrafficInfo nowInfo = getCurrentTrafficData("com.tencent.qqcalendar");
 		// If the DAO returns null, nothing is reported, but the table is still reset to the
 		// current snapshot below.
 		if(allInfos != null) {
 			//添加当前数据到总数据中
 			allInfos.add(nowInfo);
 			//计算流量信息
 			uploadInfos = getTrafficStatistics(allInfos);
 			//上传流量
 			uploadTrafficInfo(uploadInfos);
 		}
 		//删除表内所有内容
 		mNetworkTrafficDAOImpl.deleteAllTrafficInfos();
 		//添加当前流量数据到表中
 		mNetworkTrafficDAOImpl.insertTrafficInfo(nowInfo);
 		LogUtil.f().D("upload traffic information end");
	}
	
	/** 上传流量信息runnable**/
	private final Runnable mUploadTrafficInfoRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Any exception is logged and not rethrown.
				startUploadTrafficInfo();
			} 
			catch (Exception e) {
				LogUtil.f().E("upload traffic infomation is failed:" +  e.getMessage());
				e.printStackTrace();
			}	
		}
	};
	
	/** 上传流量信息**/
	private void uploadTrafficInfo(List<NetTrafficInfo> allInfos) {
		// Null or empty input is only logged, and null entries are skipped. Upload and download
		// amounts are added separately under the entry's network type.
		if(allInfos != null && !allInfos.isEmpty()) {
			StatisticsManager manager = StatisticsManager.getInstance();
			for(NetTrafficInfo info:allInfos) {
				if(info != null) {
					//统计
					manager.incTrafficUpload(info.getUpStream(), info.getNetworkType());
					manager.incTrafficDownload(info.getDownStream(), info.getNetworkType());
					LogUtil.f().D("upload info = " + info.toString());
				}
			}
		}
		else {
			LogUtil.f().D("traffic information is empty");
		}
	}
	
	/** 获取当前流量数据**/
	private NetTrafficInfo getCurrentTrafficData(String packageName) {
		// Returns null when the uid lookup fails (uid -1). Otherwise the byte counts are
		// cumulative totals, not amounts for an interval.
		NetTrafficInfo nowInfo = null;
		//获取uid
		int uid = getUid(packageName);
		if(uid > 0) {
			long downFlow = getUidRxBytes(uid);
			long upFlow = getUidTxBytes(uid);
			String netTypes = getNetwork();
			nowInfo = new NetTrafficInfo();
			nowInfo.setDownStream(downFlow);
			nowInfo.setUpStream(upFlow);
			nowInfo.setNetworkType(netTypes);
		}
		return nowInfo;
	}
	
    /** 类的初始化**/
	private void classInit() {
		try {
			// TrafficStats is found by name and its per-uid methods by reflection. newInstance
			// supplies the receiver object, which the byte readers require to be non-null.
			Class<?> claxx = Class.forName(TRAFFIC_CLASS_PACKAGNAME);
			mGetUidRxBytesMethod = claxx.getDeclaredMethod("getUidRxBytes", int.class);
			mGetUidTxBytesMethod = claxx.getDeclaredMethod("getUidTxBytes", int.class);
			mGetUidRxBytesMethod.setAccessible(true);
			mGetUidTxBytesMethod.setAccessible(true);
			mTrafficInvokeOperation = claxx.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取网络的类型。
	 */
	private String getNetwork()	{
		// Mobile types get the preferred APN appended, e.g. "3G" with APN "abc_def" becomes
		// "3G/abc def". "WIFI" and "None" are returned unchanged.
		String nets = getNetType();
		if (nets.equals(NETTYPE_2G) || nets.equals(NETTYPE_3G)) {
			String strApn = getAPN();
			if (!TextUtils.isEmpty(strApn)) {
				nets = new StringBuilder(nets).append("/").append(strApn).toString();
			}
		}
		return nets;
	}
    
    
	/**
	 * 获取网络的类型。
	 */
	public static String getNetType() {
		// Static, and uses the application context. No active network or an unavailable one gives
		// "None", Wi-Fi gives "WIFI", and mobile gives "3G" or "2G" by subtype. Any other
		// connection type also stays "None".
		ConnectivityManager manager = (ConnectivityManager) AppContext.getApp()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		String type = NETTYPE_DISCONNECTION;
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return type;
		} else {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NETTYPE_WIFI;
			} else {
				if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					int nSubType = networkinfo.getSubtype();
					if (is3GtNet(nSubType)) {
						type = NETTYPE_3G;
					} else {
						type = NETTYPE_2G;
					}
				}
			}
		}
		return type;
	}

	/**
	 * Only UMTS, HSDPA, HSPA, EVDO_0 and EVDO_A count as 3G; every other subtype, LTE included,
	 * falls to 2G.
	 */
	private static boolean is3GtNet(int nSubType) {
		boolean bReturn = false;
		switch (nSubType) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			bReturn = true;
			break;
		default:
			bReturn = false;
			break;
		}
		return bReturn;
	}
	
	/**
	 * 获取进程uid。
	 */
	private int getUid(String strName) {
		// -1 marks failure: an empty name, or a package the PackageManager cannot find.
		int uid = -1;
		if (!TextUtils.isEmpty(strName)) {
			PackageManager pm = mContext.getPackageManager();
			try {
				ApplicationInfo info = pm.getApplicationInfo(strName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				uid = info.uid;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}
	
	private long getUidRxBytes(int uid)	{
		long ret = 0;
		try
        {
            if (mGetUidRxBytesMethod != null && mTrafficInvokeOperation != null)
            {	
                // The reflected result is converted through its string form. Any exception, or a
                // missing reflection handle, yields 0.
                ret = Long.valueOf(mGetUidRxBytesMethod.invoke(mTrafficInvokeOperation, new Integer(uid)).toString());
            }
            else
            {
            	ret = 0;
            }
        }
        catch (Exception ex) {
        	ret = 0;
    		ex.printStackTrace();
    	}
		return ret;
	}
	
	private long getUidTxBytes(int uid){
		long ret = 0;
		try
        {
            if (mGetUidTxBytesMethod != null && mTrafficInvokeOperation != null)
            {	
                // Uses the same conversion and the same fallback to 0 as getUidRxBytes.
                ret = Long.valueOf(mGetUidTxBytesMethod.invoke(mTrafficInvokeOperation, new Integer(uid)).toString());
            }
            else
            {
            	ret = 0;
            }
        }
        catch (Exception ex) {
        	ret = 0;
    		ex.printStackTrace();
    	}
		return ret;
	}
	
	/** 获取APN字段**/
	private String getAPN() {
		String strResult = null;
		Cursor c = null;
		try {
			// Reads the "apn" column of the first row from the preferred-APN provider. An empty
			// cursor gives null, and any exception returns null after the finally block closes the
			// cursor.
			c = mContext.getContentResolver().query(PREFERRED_APN_URI, null,
					null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				strResult = c.getString(c.getColumnIndex("apn"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		if (strResult != null) {
			strResult = strResult.replace("_", " ");
		}
		return strResult;
	}
	
	/**
	 * Turns snapshots into per-type totals. Each neighbouring pair contributes the later counters
	 * minus the earlier ones, credited to the earlier snapshot's network type. Pairs with a null
	 * member, or whose earlier snapshot is "None", are skipped, and fewer than two snapshots gives
	 * null.
	 */
	private List<NetTrafficInfo> getTrafficStatistics(List<NetTrafficInfo> allTrafficInfos) {
		List<NetTrafficInfo> infos = null;
		if(allTrafficInfos == null || allTrafficInfos.size() <= 1) {
			return null;
		}
		infos = new ArrayList<NetTrafficInfo>();
		int size =  allTrafficInfos.size();
		//遍历
		for(int i = 0;i < size - 1;i++) {
			//取出当前对象及下一个对象
			NetTrafficInfo currentInfo = allTrafficInfos.get(i);
			NetTrafficInfo nextInfo = allTrafficInfos.get(i + 1);
			if(currentInfo == null || nextInfo == null) {
				continue;
			}
			String curretNetType = currentInfo.getNetworkType();
			if(curretNetType.equals(NETTYPE_DISCONNECTION)) {
				continue;
			}
			long upStreamFlow = nextInfo.getUpStream() - currentInfo.getUpStream();
			long downStreamFlow = nextInfo.getDownStream() - currentInfo.getDownStream();
			// A negative difference means the cumulative counters fell between the two snapshots.
			// In that case the later snapshot's totals count as the whole interval.
			if(upStreamFlow < 0 || downStreamFlow < 0) {
				upStreamFlow = nextInfo.getUpStream();
				downStreamFlow = nextInfo.getDownStream();
			}
			//查找网络类型
			int index = getSameNetwork(curretNetType,infos);
			// Example: WIFI(up 100, down 1000), 2G(150, 1300), WIFI(170, 1350), then the current
			// snapshot (200, 1400) give WIFI 50/300 + 30/50 = 80/350 and 2G 20/50. The first
			// interval of each type reuses the earlier snapshot object and overwrites its totals,
			// so the input list is modified.
			if(index < 0) {
				currentInfo.setDownStream(downStreamFlow);
				currentInfo.setUpStream(upStreamFlow);
				infos.add(currentInfo);
			}
			else {
				NetTrafficInfo lastInfo = infos.get(index);
				lastInfo.setDownStream(lastInfo.getDownStream() + downStreamFlow);
				lastInfo.setUpStream(lastInfo.getUpStream() + upStreamFlow);
				infos.set(index, lastInfo);	
			}
		}
		
		return infos;
	}
	
	/**
	 * Linear search for the first entry whose type equals the given one exactly, so "3G/x" and
	 * "3G/y" stay separate. Returns -1 for an empty list, an empty type, or no match.
	 */
	private int getSameNetwork(String networkTypes,List<NetTrafficInfo> allInfo) {
		int index = -1;
		if(allInfo == null || allInfo.size() <= 0 || TextUtils.isEmpty(networkTypes)) {
			return index;
		}
		int length = allInfo.size();
		for(int i = 0;i < length;i++) {
			NetTrafficInfo info = allInfo.get(i);
			if(info == null) {
				continue;
			}
			String networkType = info.getNetworkType();
			if(networkType.equals(networkTypes)) {
				return i;		
			}
		}
		return index;
	}
}
