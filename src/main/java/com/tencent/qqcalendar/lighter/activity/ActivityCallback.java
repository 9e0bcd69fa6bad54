/*
 * Immutable value that pairs a request code with the listener meant to receive that request's
 * result; both are set only in the constructor.
 */
package com.tencent.qqcalendar.lighter.activity;

public class ActivityCallback {

	private int requestCode;
	private OnActivityResultListener listener;
	
	public ActivityCallback(int requestCode, OnActivityResultListener listener) {
		this.requestCode = requestCode;
		this.listener = listener;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public OnActivityResultListener getListener() {
		return listener;
	}
	
	

	
	
	
}
