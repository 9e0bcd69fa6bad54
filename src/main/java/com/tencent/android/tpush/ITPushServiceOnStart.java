package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * This interface is used to notify TPush applications
 * when the underlying service is started.
 */
public interface ITPushServiceOnStart {

	/**
	 * This method is invoked when TPush service is started.
	 * 
	 * @param context
	 *            application context, or activity context
	 * @param intent
	 *            the intent the service was started with
	 * 
	 */
	public void onStart(Context context, Intent intent);

}
