package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.common.Util;

/**
 * Used to receive broadcasting <code>ACTION_PUSH_MESSAGE</code>.
 * <p/>
 * Handle the message you receive in the <code>onTPushReceiver</code> method.
 *
 */
public abstract class TPushBaseReceiver extends BroadcastReceiver{

	/**
	 * Action of the push message broadcast.
	 * <p/>
	 * The receiver needs to be added in your {@code AndroidManifest.xml}. The reference is as follows:
	 * <pre>
	 *    &lt;receiver android:name="your.class.full.path" 
					   android:exported="true"&gt;
					   &lt;intent-filter&gt;
	 *                     &lt;action android:name="com.tencent.android.tpush.PUSH_MESSAGE" /&gt; 
	 *                 &lt;/intent-filter&gt; 
	 *   &lt;/receiver&gt;
	 * </pre>
	 */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.PUSH_MESSAGE";
	

	public TPushBaseReceiver(){
		super();
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent newIntent = Util.decryptIntent(intent);
		if(intent != null){
            Log.i("TTT", ">>receiver push msg>>" + intent.getLongExtra("msgId",-1));
			onTPushReceiver(context, newIntent);
		}
	}
	
	/**
	 * Intent message.
	 * @param context The context in which the receiver is running.
	 * @param intent The decrypted intent message.
	 */
	public abstract void onTPushReceiver(Context context, Intent intent);
	
}
