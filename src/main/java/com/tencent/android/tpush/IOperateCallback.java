package com.tencent.android.tpush;

/**
 * The <code>IOperateCallback</code> callback interface is used to receive feedback from a registration operation.
 * <p/>
 * It is passed to {@link PushManager#registerPush(android.content.Context, long, String, String, String, int, String, com.tencent.android.tpush.IOperateCallback)} and {@link PushManager#unregisterPush(android.content.Context, long, String, String, com.tencent.android.tpush.IOperateCallback)}.
 *
 */
public interface IOperateCallback {
	/**
	 * Success callback of the corresponding operation, This method is run in a worker thread.
	 * @param data The data that the method was associated with the operations.
	 * @param flag The flag returned with the result.
	 */
	public void onSuccess(Object data, int flag);
	/**
	 * This method corresponds to the operation failed callback, This method is run in a worker thread or in the caller's thread for invalid arguments.
	 * @param data The data that the method was associated with the operations.
	 * @param code The error code.
	 * @param msg The detailed information of the error.
	 */
	public void onFail(Object data, int code, String msg);
}
