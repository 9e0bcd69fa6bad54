/*
 * Contract for scanning an activity's annotations and then returning its OnCreate method, if it
 * has one.
 */
package com.tencent.qqcalendar.lighter.core;

import android.app.Activity;

import java.lang.reflect.Method;

public interface ILighterProcessor {

	public void process(Activity activity);
	
	public Method getOnCreate(Activity activity);
	

}
