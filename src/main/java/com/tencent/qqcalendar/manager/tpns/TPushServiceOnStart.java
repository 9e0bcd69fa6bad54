/*
 * Hook the push SDK calls when its service starts; its only work is to initialise crash reporting
 * in that process, passing false as the flag.
 */
package com.tencent.qqcalendar.manager.tpns;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.ITPushServiceOnStart;
import com.tencent.feedback.eup.CrashReport;

/**
 * TPNS服务类
 */
public class TPushServiceOnStart implements ITPushServiceOnStart {

	@Override
	public void onStart(Context context, Intent intent) {
		// 初始化崩溃上报
		CrashReport.initCrashReport(context, false);
	}

}
