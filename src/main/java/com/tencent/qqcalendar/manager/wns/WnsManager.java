/*
 * Static facade over WnsEngine for login, logout, pushes and request sending. init registers
 * wnsListener and starts the engine; the engine's onInit marks it ready and at once tries
 * autoLogin. Login results arrive through wnsListener, which saves or clears the logged-in uin in
 * preferences and forwards to whichever WnsLoginListener the latest login call installed.
 * cancelLogin makes it drop results until the next login call. sendData wraps a WTLogin request,
 * strips a 14-byte header from the reply, unzips the body if flagged, and passes the body or an
 * error to the request's listener.
 */
package com.tencent.qqcalendar.manager.wns;

import android.text.TextUtils;

import com.tencent.qqcalendar.manager.actions.StartActions;
import com.tencent.qqcalendar.notification.QQCalendarPushListener;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ByteConvert;
import com.tencent.qqcalendar.util.GzipUtil;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.wns.OnDataSendListener;
import com.tencent.wns.Tools.WNSLog;
import com.tencent.wns.WnsEngine;
import com.tencent.wns.WnsListener;
import com.tencent.wns.WnsType;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.msf.net.HttpConnection;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WNS管理类
 */
public class WnsManager {
	
	/**
	 * Set only by the engine's onInit; the no-argument autoLogin returns early until then.
	 */
	private static boolean sInit = false;
	// 是否已经取消登陆操作
	private static final AtomicBoolean sLoginCancelled = new AtomicBoolean(false);
	// WNS登陆监听器
	private static WnsLoginListener wnsLoginListener = new WnsLoginListener() {
		@Override
		public void onLoginSuccess(int result) {}
		@Override
		public void onLoginFailed(int result) {}
		@Override
		public void onVerifyCode(byte[] codeBmpData) {}
	};
	// WNS登出监听器
	private static WnsLogoutListener wnsLogoutListener = new WnsLogoutListener() {
		@Override
		public void OnLogoutSuccess(int result) {}
		@Override
		public void OnLogoutFailed(int result) {}
	};
	// WNS本地状态监听器
	private static WnsListener wnsListener = new WnsListener() {
		// Runs once the engine has started. sInit is set first so the autoLogin call below gets
		// past its guard.
		@Override
		public void onInit(int result) {
			sInit = true;
			WNSLog.enableLogCat(false); // 需要开启log打印时传入true
			LogUtil.d("onInit");
			WnsManager.autoLogin();
		}
		@Override
		public void onError(int result) {}
		@Override
		public void onLoginResult(int result) {
			// After cancelLogin(), login results are dropped. No state is stored and no listener
			// is called. loginWithPasswd, autoFastLogin and autoLogin(uin, listener) clear the flag again.
			if (!sLoginCancelled.get()) {
				// 0 表示登陆成功
				if(result == 0){
					// The uin is saved before the listener and the logged-in actions run, so
					// hasLogined already sees it.
					storeLoginState(true);
					wnsLoginListener.onLoginSuccess(result);
					// 启动登陆事件
					StartActions.getInstance().runAllLoginedAction();
				}else{
					LogUtil.d("wns login failed");
					// Failure clears the saved uin, so hasLogined becomes false unless the engine
					// still reports a current user.
					storeLoginState(false);
					wnsLoginListener.onLoginFailed(result);
				}
			}
		}
		@Override
		public void onLogoffResult(int result) {
			// 0 表示登出成功
			if(result == 0){
				LogUtil.d("wns logoff success");
				// The saved uin is cleared before logged-in actions stop and the listener is told.
				// A failed logoff leaves the saved state as it was.
				storeLoginState(false);

				// 停止登陆事件
				StartActions.getInstance().stopAllLoginedAction();

				wnsLogoutListener.OnLogoutSuccess(result);
			}else{
				wnsLogoutListener.OnLogoutFailed(result);
			}
		}
		@Override
		public void onStopWns() {}
		@Override
		public void onConnectionState(int state) {}
		@Override
		public void onConfigUpdate(Map<String, byte[]> configMap) {}
		@Override
		public void onVerifyCode(byte[] codeBmpData) {
			// Verify-code image data goes to the current login listener; the caller answers
			// through submitVerifyCode or refreshVerifyData.
			wnsLoginListener.onVerifyCode(codeBmpData);
		}
		@Override
		public void onVerify2DCode(String callbackCommand, byte[] pu8UrlBuff, byte[] u8CodeSigBuff, int nIndex) {}
		@Override
		public void onClose2DCode(String callbackCommand, byte[] pu8UrlBuff, byte[] u8CodeSigBuff, int nIndex) {}
	};
	
	public static void setWnsLoginListener(WnsLoginListener loginListener){
		wnsLoginListener = loginListener;
	}

	public static void setWnsLogoutListener(WnsLogoutListener logoutListener){
		wnsLogoutListener = logoutListener;
	}
	
	static public void init(WnsConfig config) {
		if(config == null){
			throw new IllegalArgumentException("WnsConfig cannot be null.");
		}
		
		WnsEngine engine = WnsEngine.getInstance();
		
		if(config.getWnsDebugIp() != null){
			// The debug address is applied only when set, and always on port 80.
			engine.setDebugIP(config.getWnsDebugIp(), 80);
		}
		
		engine.setListener(wnsListener);

		engine.start(AppContext.getApp(), config.getWnsAppId(), config.getReleaseCode(), 
				config.getWnsQua(), config.getVersionString(), config.getBuild(), 1);
	}
	
	// 获取取消登陆状态
	public static boolean isLoginCancelled(){
		return sLoginCancelled.get();
	}
	
	// 取消登陆
	public static void cancelLogin(){
		sLoginCancelled.set(true);
	}
	
	// 检查WNS是否已经初始化
	public static boolean isInitialized(){
		return sInit;
	}
	
	//获取当前登陆用户信息
	public static WnsType.UserInfo getCurrentUserInfo(){
		return WnsEngine.getInstance().getCurrentLoginUserInfo();
	}
	
	public static String getLastLoginUin() {
		WnsType.UserInfo userInfo = getLastLoginUserInfo();
		return userInfo == null ? "" : userInfo.getUin();
	}
	
	/**
	 * 获取上一次登录的用户信息
	 * @return
	 */
	public static WnsType.UserInfo getLastLoginUserInfo(){
		return WnsEngine.getInstance().getLastLoginUserInfo();
	}
	
	/**
	 * Prefers the engine's current user. With none, it falls back to the uin saved by the last
	 * successful login.
	 */
	public static String getCurrentUin(){
		WnsType.UserInfo userInfo = getCurrentUserInfo();
		if(userInfo != null){
			return userInfo.getUin();
		} else {
			return AppContext.getApp().getPreferencesCache().get(LAST_LOGGED_IN_UIN);
		}
	}
	
	/**
	 * 获取当前登录用户签名信息
	 * @return
	 */
	public static WnsType.UserSigInfo getUserSigInfo(){
		return WnsEngine.getInstance().getUserSigInfo();
	}
	
	/**
	 * 检查用户是否已经登录
	 * @return
	 */
	public static boolean hasLogined(){
		String uin = getCurrentUin();
		LogUtil.d("last login uin " + uin);
		// A stored uin counts as logged in even when the engine has no live session, because only
		// non-emptiness of getCurrentUin is checked.
		return !TextUtils.isEmpty(uin);
	}
	
	/**
	 * 使用密码登陆
	 * @param uin 用户名
	 * @param pass 密码
	 * @param listener 登陆监听器
	 */
	public static void loginWithPasswd(String uin, String pass, WnsLoginListener listener){
		// Installing the listener and clearing the cancel flag before login lets this attempt's
		// result reach this listener.
		wnsLoginListener = listener;
		sLoginCancelled.set(false);
		
		WnsEngine.getInstance().login(uin, pass, 0);
	}
	
	/**
	 * 用户登陆时，验证码输入错误，刷新验证码图片，获取新的验证码信息
	 * @param uin 需要验证的用户
	 */
	public static void refreshVerifyData(String uin){
		WnsEngine.getInstance().refreshVerifyCode(uin);
	}
	
	/**
	 * 提交用户输入的验证码
	 * @param uin 提交验证的用户
	 * @param data 用户输入的验证码
	 */
	public static void submitVerifyCode(String uin, byte[] data){
		WnsEngine.getInstance().submitVerifyCode(uin, data);
	}
	
	/**
	 * 刷新登陆票据信息
	 * @param listener 离线刷新验证监听器
	 */
	public static void refreshUserSigInfo(WnsListener.OnRefreshTicketComplete listener){
		WnsEngine.getInstance().refreshUserSigInfo(listener);
	}
	
	/**
	 * 添加推送监听器
	 */
	public static void addPushListener(){
		WnsEngine.getInstance().addPushListener(new QQCalendarPushListener(), 1);
	}
	
	/**
	 * 登出
	 */
	public static void logout(){
		WnsEngine.getInstance().logout();
	}
	
	/**
	 * 登出
	 * @param listener 登出监听器
	 */
	public static void logout(WnsLogoutListener listener){
		// A null listener keeps the previous one, which then receives this logout's result.
		if(listener != null){
			setWnsLogoutListener(listener);
		}
		logout();
	}
	
	/**
	 * 发送数据
	 * @param req 传输数据
	 */
	public static void sendData(final WTLoginManager.WTLoginTransReq req){
		OnDataSendListener listener = new OnDataSendListener() {
			@Override
			public void onDataSendSuccess(QmfDownstream pRsp) {
				LogUtil.d("onDataSendSuccess");
				try {
					// The business buffer begins with the 14-byte header that ResponseHeader
					// parses; a gzip flag of 1 makes the body get unzipped before delivery.
					byte[] responseBuff = pRsp.getBusiBuff();
					ResponseHeader resp = ResponseHeader.fromResponse(responseBuff);
					if (resp.useGzip) {
						resp.responseBody = GzipUtil.unzip(resp.responseBody);
					}
					if (req.mRequestListener != null) {
						req.mRequestListener.handleResponse(resp.responseBody, 0L, getLastLoginUin());
					}
				} catch (Exception e) {
					// Any parse or unzip failure, such as a buffer shorter than the header's
					// length, reaches handleError with the exception message.
					LogUtil.getInstance().errorToDb("Send data has exception, because" +  e.getMessage());
					e.printStackTrace();
					if (req.mRequestListener != null) {
						req.mRequestListener.handleError(String.valueOf(e.getMessage()));
					}
				}
			}

			@Override
			public void onDataSendFailed(int error) {
				LogUtil.e("send data failed" + error);
				// The raw error code is the default message. The three codes below replace it with
				// the need-login marker and log out first, so the listener is told that login is
				// needed.
				String msg = String.valueOf(error);
				// 这些错误码需要重新登陆
				if((error == 1907) ||
						(error == 1906) ||
						(error == 1903)){
					msg = HttpConnection.ERROR_NEED_LOGIN;
					WnsManager.logout();
				}
				if (req.mRequestListener != null) {
					req.mRequestListener.handleError(msg);
				}
			}
		};
		
		// The return value of sendData is only logged; the real outcome arrives later through the
		// listener.
		byte []busiData = req.getTransBody();
		LogUtil.d("HttpConnection busibuff length " + busiData.length);
		int ret = WnsEngine.getInstance().sendData(busiData, req.getCmdString(), false, listener, req.getTimeout());
		LogUtil.d("HttpConnection sendData ret: " + ret);
	}
	
	/**
	 * Preference key holding the uin of the last successful login; getCurrentUin falls back to it.
	 */
	public static final String LAST_LOGGED_IN_UIN = "pref_logged_in_uin";
	public static final String LAST_LOGIN_STATE_PREFIX = "LAST_LOGIN_STATE_%s";
	
	/**
	 * Success stores the engine's current uin; failure deletes the key instead of writing an empty
	 * value.
	 */
	private static void storeLoginState(boolean loginSuccess){
		SharedPreferencesCache pref = AppContext.getApp().getPreferencesCache();
		if (loginSuccess) {
			pref.put(LAST_LOGGED_IN_UIN, getCurrentUin());
		} else {
			pref.remove(LAST_LOGGED_IN_UIN);
		}
	}
	
	/**
	 * 自动登陆,登陆成功后自动保存当前登陆状态
	 */
	public static void autoLogin(){
		// Proceeds only after onInit and when some uin is known, since with no uin there is
		// nothing to log in with.
		if(!sInit || !hasLogined()){
			return;
		}
		WnsEngine engine = WnsEngine.getInstance();
		int loginState = engine.getLoginState();
		LogUtil.d("loginState = " + loginState);
		// 0: 已登陆, 1: 登陆中
		if(loginState == 0){
			// 已登陆，刷新票据信息
			refreshUserSigInfo(new WnsListener.OnRefreshTicketComplete(){
				@Override
				public void onRefreshTicketComplete(int result, String msg) {
					LogUtil.d("autoLogin: has skey=" + (WTLoginManager.getInstance().getSkey() != null));
				}
			});
		}else if(loginState != 1){
			// Reached for any state other than logged in (0) or logging in (1); tryFastLogin then
			// picks the login path for this uin.
			String uin = getCurrentUin();
			int tryFastLoginResult = engine.tryFastLogin(uin);
			
			LogUtil.d("tryFastLoginResult = " + tryFastLoginResult);
			if(tryFastLoginResult == 2){
				//客户端直接快速登陆
				engine.fastLogin(uin);
			}else if(tryFastLoginResult == 1){
				//发送自动登陆命令
				engine.autoLogin(uin);
			}else{
				LogUtil.d("wns need login with password..");
				// Neither fast nor auto login is possible, so the saved uin is cleared and
				// hasLogined turns false unless the engine reports a current user.
				storeLoginState(false);
			}
		}
	}
	
	/**
	 * 尝试快速专属登陆,登陆成功后自动保存当前登陆状态
	 * @param uin 尝试登陆用户
	 * @param listener 登陆监听器
	 */
	public static void autoFastLogin(String uin, WnsLoginListener listener){
		// Makes the same choice as the end of the no-argument autoLogin, but installs the caller's
		// listener, clears any cancel, and skips the sInit and loginState checks.
		wnsLoginListener = listener;
		sLoginCancelled.set(false);
		WnsEngine engine = WnsEngine.getInstance();
		int tryFastLoginResult = engine.tryFastLogin(uin);
		
		LogUtil.d("tryFastLoginResult = " + tryFastLoginResult);
		if(tryFastLoginResult == 2){
			//客户端直接快速登陆
			engine.fastLogin(uin);
		}else if(tryFastLoginResult == 1){
			//发送自动登陆命令
			engine.autoLogin(uin);
		}else{
			LogUtil.d("wns need login with password..");
			storeLoginState(false);
		}
	}
	
	/**
	 * 尝试快速普通登陆
	 * @param uin 尝试登陆用户
	 * @param listener 登陆监听器
	 */
	public static void autoLogin(String uin, WnsLoginListener listener){
		// Unlike autoFastLogin, this goes straight to the engine's autoLogin without first asking
		// tryFastLogin.
		wnsLoginListener = listener;
		sLoginCancelled.set(false);
		
		WnsEngine engine = WnsEngine.getInstance();
		engine.autoLogin(uin);
	}
	
	/**
	 * Parses the front of a sendData reply: 4 bytes of total length, 1 byte of version, 8 bytes of
	 * login data and 1 gzip flag byte, followed by the body.
	 */
	static class ResponseHeader {
		int length;
		byte version;
		long wtloginBuff;
		boolean useGzip;
		byte[] responseBody;
		
		public static ResponseHeader fromResponse(byte[] responseBuff){
			ResponseHeader header = new ResponseHeader();
			int startIndex = 0;
			
			byte[] lengthBuff = new byte[4];
			System.arraycopy(responseBuff, startIndex, lengthBuff, 0, lengthBuff.length);
			header.length = ByteConvert.bytesToInt(lengthBuff);
			startIndex += lengthBuff.length;
			
			byte[] verMarkBuff = new byte[1];
			System.arraycopy(responseBuff, startIndex, verMarkBuff, 0, verMarkBuff.length);
			header.version = verMarkBuff[0];
			startIndex += verMarkBuff.length;
			
			byte[] wtloginBuff = new byte[8];
			System.arraycopy(responseBuff, startIndex, wtloginBuff, 0, wtloginBuff.length);
			header.wtloginBuff = ByteConvert.bytesToLong(wtloginBuff, 0);
			startIndex += wtloginBuff.length;
			
			byte[] gzipBuff = new byte[1];
			System.arraycopy(responseBuff, startIndex, gzipBuff, 0, gzipBuff.length);
			// Only the exact value 1 turns on gzip; any other byte leaves the body as it is.
			header.useGzip = (gzipBuff[0] == 1);
			startIndex += gzipBuff.length;
			
			// 头部共14字节
			header.responseBody = new byte[header.length - 14];
			// length counts header and body together. For example, a length of 114 gives a
			// 100-byte body copied from offset 14. A length below 14, or a buffer shorter than
			// length, throws here.
			System.arraycopy(responseBuff, startIndex, header.responseBody, 0, header.responseBody.length);
			return header;
		}
	}

}
