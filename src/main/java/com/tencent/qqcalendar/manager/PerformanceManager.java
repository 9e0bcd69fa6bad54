/*
 * Takes before-and-after snapshots of memory use and of the app's share of battery power for an
 * Android Context, then reports the difference as string parameters through an optional
 * ReportProvider. Every snapshot runs on one single-thread executor, so begin and end tasks run in
 * the order they were queued, and the result map is only touched from that thread. A begin must be
 * queued before the matching end. An end with no stored begin does nothing. getPerformance sends
 * each request to the sampler for its type, which fills begin fields when given null and end
 * fields of the stored object otherwise.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;

import com.tencent.powersdk.BatterySipper;
import com.tencent.powersdk.PowerUsageSummary;
import com.tencent.qqcalendar.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PerformanceManager {
	/**
	 * Begin snapshots are keyed by type name plus the context's simple class name, e.g.
	 * "Memory_MainActivity". Two contexts of the same class share one slot, so a second begin
	 * overwrites the first.
	 */
	private Map<String/*"type_context"*/, Performance> result;
	private static PerformanceManager instance = null;
	private ExecutorService executor;
	private ReportProvider reportProvider;
	public void setReportProvider(ReportProvider reportProvider){
		this.reportProvider = reportProvider;
	}
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PerformanceManager getInstance() {
		if (instance == null) {
			instance = new PerformanceManager();
		}
		return instance;
	}

	private PerformanceManager() {
		result = new HashMap<String,Performance>();
		// One worker thread keeps begin and end tasks in submission order and keeps the plain
		// HashMap off other threads.
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Queues Power, Memory and Cpu in that order; recordAllEnd queues them in the same order.
	 */
	public void recordAllBegin(Context context) {
		recordBegin(context, PerformanceType.Power);
		recordBegin(context, PerformanceType.Memory);
		recordBegin(context, PerformanceType.Cpu);
	}

	public void recordAllEnd(Context context) {
		recordEnd(context, PerformanceType.Power);
		recordEnd(context, PerformanceType.Memory);
		recordEnd(context, PerformanceType.Cpu);
	}

	public void recordBegin(Context context, PerformanceType type) {
		// Returns at once, and sampling happens later on the executor thread, so the context must
		// still be usable when the task runs.
		executor.execute(new RecordBeginRunnable(context, type));
	}

	public void  recordEnd(Context context, PerformanceType type) {
		executor.execute(new RecordEndRunnable(context, type));
	}

	public static enum PerformanceType {
		Memory, Power, Cpu
	}

	private class RecordEndRunnable implements Runnable {
		private Context context;
		private PerformanceType type;
		public RecordEndRunnable(Context context, PerformanceType type) {
			this.context = context;
			this.type = type;
		}

		@Override
		public void run() {
			// Must be built exactly as in RecordBeginRunnable, or the begin snapshot is never
			// found.
			String key = type.name() + "_" + context.getClass().getSimpleName();
			Performance begin = result.get(key);
			if (begin != null) {
				// Fills the end fields on the same object that holds the begin values, so
				// getParams can compare the two.
				Performance end = getPerformance(begin, context, type);
				if(end != null){
					LogUtil.d(key);
					LogUtil.d(end.toString());
					Map<String,String> props = end.getParams();
					// getParams returns null for Power when the change is below 1e-8, and then
					// nothing is reported.
					if(props !=  null){
						// Reports the full class name, while the key only uses the simple name.
						props.put("context", context.getClass().getName());
						if(reportProvider != null){
							// The event id is the type name with a prefix, e.g.
							// "Performance_Power".
							reportProvider.onReport("Performance_"+end.getType().name(),props);
						}
					}
				}
				// Removed even when end sampling returned null, so a later end needs a new begin.
				result.remove(key);
			}
		}
	}
	private class RecordBeginRunnable implements Runnable {
		private Context context;
		private PerformanceType type;
		public RecordBeginRunnable(Context context, PerformanceType type) {
			this.context = context;
			this.type = type;
		}
		@Override
		public void run() {
			String key = type.name() + "_" + context.getClass().getSimpleName();
			// Power and Cpu samplers can return null, and that null is stored. A later end then
			// finds null and leaves the key untouched.
			Performance item = getPerformance(null, context, type);
			result.put(key, item);
		}
	}
	/**
	 * A null item means take a begin snapshot into a new object; a non-null item gets its end
	 * fields filled and is returned.
	 */
	private Performance getPerformance(Performance item, Context context, PerformanceType type) {
		Performance performance = null;
		switch (type) {
		case Memory:
			performance = getMemoryUsage(item,context);
			break;

		case Power:
			performance = getPowerUsage(item,context);
			break;

		case Cpu:
			performance = getCpuUsage(item,context);
			break;
		}
		if(performance != null){
			 // The samplers never set the type, and getParams and toString switch on it, so it is
			 // stamped here.
			 performance.type = type;
		}
		return performance;
	}
	/**
	 * Reads battery stats with the flag true, stores the app's summed percent as the value and
	 * totalPower as the total. Any Throwable yields null.
	 */
	private Performance getCpuUsage(Performance item,
			Context context) {
		Performance performance = null;
		PowerUsageSummary usage = new PowerUsageSummary( context );
		com.tencent.powersdk.PowerUsageSummary.PowerUsageResult usageResult = null;
		try {
			usageResult = usage.getBatteryStats( true );
			getCurrentPowerUsage( context, usageResult );
		} catch( Throwable e ) {
			e.printStackTrace();
			return performance;
		}
		// A null stats result also yields null instead of a half-filled snapshot.
		if( usageResult != null ) {
			if (item == null) {
				performance = new Performance();
				performance.setBeginValue(getCurrentPowerUsage(context, usageResult));
				performance.setBeginTotal(usageResult.totalPower);
			} else {
				performance = item;
				performance.setEndValue(getCurrentPowerUsage(context, usageResult));
				performance.setEndTotal(usageResult.totalPower);
			}
		} 
		return performance;
	}
	private Performance getMemoryUsage(Performance item,
			Context context) {
		Performance performance = null;
		// Dividing by 1048576 (1024 × 1024) turns bytes into MiB, e.g. a maxMemory of 268435456
		// bytes gives 256.0.
		double max = (double) Runtime.getRuntime().maxMemory() / 1048576.0D;
		// Heap in use is allocated heap minus its free part.
		double allocated = (double) Runtime.getRuntime().totalMemory()
				- (double) Runtime.getRuntime().freeMemory();
		allocated = allocated / 1048576.0D;
		if (item == null) {
			performance = new Performance();
			performance.setBeginTotal(max);
			performance.setBeginValue(allocated);
		} else {
			performance = item;
			performance.setEndTotal(max);
			performance.setEndValue(allocated);
		}
		return performance;
	}

	private Performance getPowerUsage(Performance item,
			Context context) {
		Performance performance = null;
		PowerUsageSummary usage = new PowerUsageSummary( context );
		com.tencent.powersdk.PowerUsageSummary.PowerUsageResult usageResult = null;
		try {
			usageResult = usage.getBatteryStats( false );
			// If the app's share under the flag false is effectively zero, the stats are read
			// again with the flag true.
			if( getCurrentPowerUsage( context, usageResult ) < 1e-8 ) {    
				usageResult = usage.getBatteryStats( true );
			}
		} catch( Throwable e ) {
			e.printStackTrace();
			return performance;
		}    
		if( usageResult != null ) {
			if (item == null) {
				performance = new Performance();
				performance.setBeginValue(getCurrentPowerUsage(context, usageResult));
				performance.setBeginTotal(usageResult.totalPower);
			} else {
				performance = item;
				performance.setEndValue(getCurrentPowerUsage(context, usageResult));
				performance.setEndTotal(usageResult.totalPower);
			}
		} 
		return performance;
	}
	/**
	 * Sums the percent of every sipper whose name contains the package name, so "com.a" also
	 * matches "com.a:push". Two such sippers at 1.5 and 0.5 give 2.0. Returns 0.0 when the result
	 * or its list is null.
	 */
	private double getCurrentPowerUsage( Context context, com.tencent.powersdk.PowerUsageSummary.PowerUsageResult result ) {
		double power = 0.0;
		String currentPackage = context.getApplicationInfo().packageName;      
		if( result != null && result.usageList != null ) {
			for( BatterySipper s : result.usageList ) {
				if(s.name != null && 
						s.name.contains(currentPackage)){
					power += s.percent;
				}
			}
		}
		return power;
	}
	/**
	 * Holds one begin/end pair of values and totals. The times come from the wall clock when each
	 * value is set.
	 */
	public static class Performance {
		private PerformanceType type;
		private double beginValue;
		private double endValue;
		private double beginTotal;
		private double endTotal;
		private long beginTime;
		private long endTime;

		public void setType(PerformanceType type){
			this.type = type;
		}
		public PerformanceType getType(){
			return this.type;
		}
		public double getBeginValue() {
			return beginValue;
		}
		public void setBeginValue(double beginValue) {
			this.beginValue = beginValue;	
			// Stamping the time here lets the Power "et" field measure milliseconds between the
			// begin and end value sets.
			this.beginTime = System.currentTimeMillis();
		}
		public void setEndValue(double endValue) {
			this.endValue = endValue;
			this.endTime = System.currentTimeMillis();
		}
		public double getEndValue() {
			return endValue;
		}
		public void setBeginTotal(double beginTotal) {
			this.beginTotal = beginTotal;
		}
		public double getBeginTotal() {
			return beginTotal;
		}
		public void setEndTotal(double endTotal) {
			this.endTotal = endTotal;
		}
		public double getEndTotal() {
			return endTotal;
		}
		public long getBeginTime(){
			return beginTime;
		}
		public long getEndTime(){
			return endTime;
		}
		/**
		 * Memory reports the end total as MaxMemory. Power returns null when the rise is below
		 * 1e-8, which includes a drop. Cpu weights each value by its total.
		 */
		public HashMap<String,String> getParams(){
			HashMap<String,String> params = new HashMap<String,String>();
			switch (this.type) {
			case Memory:
				params.put("BeginValue", String.valueOf(this.beginValue));
				params.put("EndValue", String.valueOf(this.endValue));
				params.put("MaxMemory", String.valueOf(this.endTotal));
				break;
			case Power:
				if(this.endValue - this.beginValue < 1e-8){
					params = null;
				}else{
					params.put("usage", String.valueOf(this.endValue - this.beginValue));
					params.put("et", String.valueOf(this.endTime - this.beginTime));
				}
				break;
			case Cpu:
				double usageBegin= beginValue * beginTotal;
				double usageEnd = endValue*endTotal;
				// Begin 2 with total 100 gives 200, and end 3 with total 150 gives 450, so (450 -
				// 200) / (150 - 100) = 5.0.
				double cpuValue = (usageEnd - usageBegin)/(endTotal-beginTotal);				
				params.put("usage", String.valueOf(cpuValue));
				break;
			}
			return params;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("type=");
			sb.append(this.type.name());

			switch (this.type) {
			case Memory:
				sb.append(" Begin value=");
				sb.append(beginValue);
				sb.append(" End value=");
				sb.append(endValue);
				sb.append(" Max memory=");
				sb.append(endTotal);
				break;
			case Power:
				sb.append(" usage=");
				sb.append(this.endValue-this.beginValue);
				sb.append(" et =");
				sb.append(this.endTime - this.beginTime);
				break;
			case Cpu:
				double usageBegin= beginValue * beginTotal;
				double usageEnd = endValue*endTotal;
				double cpuValue = (usageEnd - usageBegin)/(endTotal-beginTotal);
				sb.append(" usage=");
				sb.append(cpuValue);
				break;
			}
			return sb.toString();
		}
	}
	/**
	 * Called on the executor thread with the event id and the params, which already include
	 * "context".
	 */
	public static interface ReportProvider{
		public void onReport(String id,Map<String,String> params);
	}
}
