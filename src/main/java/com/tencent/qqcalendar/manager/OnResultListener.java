package com.tencent.qqcalendar.manager;

/**
 * Result callback that adds an onFail failure path to the onSuccess delivery of OnSuccessListener.
 */
public interface OnResultListener extends OnSuccessListener {
	public void onFail();
}
