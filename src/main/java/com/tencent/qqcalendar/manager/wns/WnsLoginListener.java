package com.tencent.qqcalendar.manager.wns;

/**
 * wns登陆监听器
 */
public interface WnsLoginListener {
	
	/**
	 * 登陆成功
	 * @param result WNS登陆结果
	 */
	public void onLoginSuccess(int result);
	
	/**
	 * 登陆失败
	 * @param result WNS登陆失败结果
	 */
	public void onLoginFailed(int result);
	
	/**
	 * 需要输入验证码
	 * @param codeBmpData 验证码数据
	 */
	public void onVerifyCode(byte[] codeBmpData);
	
}
