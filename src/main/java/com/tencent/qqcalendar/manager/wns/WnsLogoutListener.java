package com.tencent.qqcalendar.manager.wns;

/**
 * wns登出监听器
 */
public interface WnsLogoutListener {
	
	/**
	 * 登出成功
	 * @param result WNS登出结果
	 */
	public void OnLogoutSuccess(int result);
	
	/**
	 * 登出失败
	 * @param result WNS登出失败结果
	 */
	public void OnLogoutFailed(int result);
	
}
