/*
 * Accepts a dialog request as a parameter string and posts it to the given Handler. On the
 * Handler's thread, DialogFactory builds a dialog from the string and shows it. A log line is
 * written when no dialog results.
 */
package com.tencent.qqcalendar.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;

public class DialogJavaScriptInterface {
	private Context mContext;
	private Handler mHandler;

	public DialogJavaScriptInterface(Context context,Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void showControlDialog(final String param) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					Dialog dialog = DialogFactory.getFactory().getDialog(mContext, param,mHandler);
					if (null != dialog) {
						dialog.show();
					} else {
						LogUtil.d("createDialg failed");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		// Creation and show run on the Handler's looper thread, not the caller's. Any Throwable
		// raised there is printed and not passed back.
		mHandler.post(run);
	}
}
