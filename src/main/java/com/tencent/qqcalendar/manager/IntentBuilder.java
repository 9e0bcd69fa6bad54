/*
 * Fluent builder for an Intent that starts an activity: set the source context and target class,
 * optionally require login, add extras, then call build. When the current intent carries the
 * IS_FROM_WEIXIN flag, LeftScreenActivity is swapped for WXLeftScreenActivity. The built intent
 * then carries that flag and the transaction string forward. from and to must be called before
 * build.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqcalendar.view.LeftScreenActivity;
import com.tencent.qqcalendar.view.LoginActivity;
import com.tencent.qqcalendar.view.WXLeftScreenActivity;
import com.priridor.wtlogin.WTLoginManager;

import java.io.Serializable;

public class IntentBuilder {
	private Intent intent;
	private Context from;
	private Class<?> to;
	private boolean needLogin = false;
	/**
	 * Set only by the Intent constructor; fromContext leaves it null, which turns the Weixin
	 * handling off.
	 */
	private Intent currentIntent;
	
	public IntentBuilder() {
		this.intent = new Intent();
	}
	
	public IntentBuilder (Intent currentIntent) {
		this.currentIntent = currentIntent;
		this.intent = new Intent();
	}
	
	public static IntentBuilder fromContext(Context context) {
		IntentBuilder builder = new IntentBuilder();
		return builder.from(context);
	}
	
	public IntentBuilder from(Context context) {
		from = context;
		return this;
	}
	
	public IntentBuilder to(Class<?> clazz) {
		if (isFromWeixin()) {
			if (clazz.equals(LeftScreenActivity.class)) {
				to = WXLeftScreenActivity.class; // 如果是从微信过来
			} else {
				to = clazz;
			}
		} else {
			to = clazz;
		}
		return this;
	}
	
	public IntentBuilder needLogin() {
		needLogin = true;
		return this;
	}
	
	/**
	 * If login is required but missing, the intent goes to LoginActivity and carries the intended
	 * target class in "jump_activity". Extras added earlier stay on the same intent either way.
	 */
	public Intent build() {
		if (needLogin && !WTLoginManager.getInstance().hasLogined()) {
			intent.setClass(from, LoginActivity.class);
			intent.putExtra("jump_activity", to);
		} else {
			intent.setClass(from, to);
		}
		
		handleFromWeixin();
		return intent;
	}
	
	private void handleFromWeixin() {
		if (isFromWeixin()) {
			// 如果是从微信而来，intent标记上从微信
			 intent.putExtra(IntentKeyConstans.IS_FROM_WEIXIN, true)
				   .putExtra(IntentKeyConstans.wx_transaction, currentIntent.getExtras().getString(IntentKeyConstans.wx_transaction));
		}
	}
	
	public IntentBuilder putExtra(String key, boolean value) {
		intent.putExtra(key, value);
		return this;
	}
	
	public IntentBuilder putExtras(Bundle bundle) {
		intent.putExtras(bundle);
		return this;
	}
	
	public IntentBuilder putExtra(String key, String value) {
		intent.putExtra(key, value);
		return this;
	}
	
	public IntentBuilder putExtra(String key, int value) {
		intent.putExtra(key, value);
		return this;
	}
	
	public IntentBuilder putExtra(String key, Serializable object) {
		intent.putExtra(key, object);
		return this;
	}
	
	private boolean isFromWeixin() {
		if (currentIntent != null) {
			return currentIntent.getBooleanExtra(IntentKeyConstans.IS_FROM_WEIXIN, false);
		} else {
			return false;
		}
	}
}
