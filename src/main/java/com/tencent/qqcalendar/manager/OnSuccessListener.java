package com.tencent.qqcalendar.manager;

/**
 * Success callback that receives a single untyped result object.
 */
public interface OnSuccessListener {
	public void onSuccess(Object data);
}
