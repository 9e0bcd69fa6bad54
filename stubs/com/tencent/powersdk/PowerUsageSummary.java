// Stand-in for the power SDK's PowerUsageSummary: the battery statistics are not readable here, so there is no result
// (the app then records no power or CPU figures).
package com.tencent.powersdk;

import android.content.Context;

import java.util.List;

public class PowerUsageSummary {

	public static class PowerUsageResult {
		public double totalPower;
		public List<BatterySipper> usageList;
	}

	public PowerUsageSummary(Context context) {
	}

	public PowerUsageResult getBatteryStats(boolean includeCpu) {
		return null;
	}
}
