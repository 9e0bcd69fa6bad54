package com.priridor.wtlogin;

import android.content.Context;

import com.tencent.qqcalendar.manager.PropertyManager;
import com.tencent.qqcalendar.manager.wns.WnsConfig;
import com.tencent.qqcalendar.manager.wns.WnsLoginListener;
import com.tencent.qqcalendar.manager.wns.WnsLogoutListener;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ByteConvert;
import com.tencent.wns.WnsListener;
import com.tencent.wns.WnsType;
import com.priridor.msf.net.HttpRequestlistener;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录态管理: uin, skey and tickets of the logged-in user, login, logout and the CGI requests,
 * all over WnsManager.
 */
public class WTLoginManager {

	private static final int WNS_APP_ID = 1000;
	/**
	 * autoGetWtLoginSt refreshes the tickets once the last valid skey is older than this (10 min).
	 */
	private static final long SKEY_VALID_TIME = 1000 * 60 * 10;

	private static WTLoginManager instance = null;

	private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<LogoutListener>();
	private final Queue<WtAfterLoginListener> afterLoginListeners = new ConcurrentLinkedQueue<WtAfterLoginListener>();
	private final Queue<WTLoginTransReq> pendingNeedSkeyRequests = new ConcurrentLinkedQueue<WTLoginTransReq>();
	private long lastValidSkeyTime = 0;

	public static synchronized WTLoginManager getInstance() {
		if (instance == null) {
			instance = new WTLoginManager();
		}
		return instance;
	}

	/**
	 * 登出监听器, told the uin that has logged out.
	 */
	public interface LogoutListener {
		void onLogout(String uin);
	}

	/**
	 * Runs once, after the next successful login.
	 */
	public interface WtAfterLoginListener {
		void run();
	}

	/**
	 * A request sent through WNS. getTransBody builds the bytes at send time, so a resent request
	 * carries the skey of that moment.
	 */
	public static abstract class WTLoginTransReq {
		public HttpRequestlistener mRequestListener;
		public String mUin;
		public int mRoleId;
		/** WNS command; HttpConnection.setCgiName names it after the CGI. */
		protected String mCmd = "calendar.http";

		public abstract byte[] getTransBody();

		public String getCmdString() {
			return mCmd;
		}

		public int getTimeout() {
			return 30000;
		}
	}

	/**
	 * Starts WNS with the settings of PropertyManager. It must not reach the preferences: BaseApp
	 * creates them only after this, and the engine answers onInit later.
	 */
	public void init(Context context) {
		PropertyManager prop = PropertyManager.getInstance();
		int releaseCode = "release".equals(prop.getEnv()) ? 1 : 0;
		WnsManager.init(new WnsConfig(WNS_APP_ID, null, releaseCode, prop.getWnsQua(),
				prop.getWnsVersionString(), prop.getWnsBuild()));
	}

	/**
	 * False until BaseApp has its preferences, where WnsManager keeps the logged-in uin.
	 */
	public boolean hasLogined() {
		return AppContext.getApp().getPreferencesCache() != null && WnsManager.hasLogined();
	}

	/**
	 * 当前登录的QQ号, null when nobody is logged in.
	 */
	public String getUin() {
		return hasLogined() ? WnsManager.getCurrentUin() : null;
	}

	/**
	 * The name shown for the logged-in account: its nickname, else its uin.
	 */
	public String getUserAccount() {
		WnsType.UserInfo userInfo = WnsManager.getCurrentUserInfo();
		return userInfo != null ? userInfo.getNickName() : getUin();
	}

	public String getLastTryLoginUser() {
		return WnsManager.getLastLoginUin();
	}

	public String getSkey() {
		WnsType.UserSigInfo sigInfo = WnsManager.getUserSigInfo();
		return sigInfo == null || sigInfo.sKey == null ? null : new String(sigInfo.sKey);
	}

	/**
	 * The session's sid, empty when nobody is logged in (settings' feedback row URL-encodes it as it is).
	 */
	public String getCurrentUserSid() {
		WnsType.UserSigInfo sigInfo = WnsManager.getUserSigInfo();
		return sigInfo == null || sigInfo.sid == null ? "" : sigInfo.sid;
	}

	public String getCurrentUserNakedA2Key() {
		WnsType.UserSigInfo sigInfo = WnsManager.getUserSigInfo();
		return sigInfo == null ? null : ByteConvert.byte2HexStr(sigInfo.A2);
	}

	public void loginWithPasswd(String uin, String pwd, WnsLoginListener listener) {
		WnsManager.loginWithPasswd(uin, pwd, afterLogin(listener));
	}

	public void autoLogin(String uin, WnsLoginListener listener) {
		WnsManager.autoLogin(uin, afterLogin(listener));
	}

	public void autoFastLogin(String uin, WnsLoginListener listener) {
		WnsManager.autoFastLogin(uin, afterLogin(listener));
	}

	/**
	 * After the caller's listener hears of a successful login, the after-login listeners run.
	 */
	private WnsLoginListener afterLogin(final WnsLoginListener listener) {
		return new WnsLoginListener() {
			@Override
			public void onLoginSuccess(int result) {
				updateLastValidSkeyTime();
				listener.onLoginSuccess(result);
				WtAfterLoginListener afterLoginListener;
				while ((afterLoginListener = afterLoginListeners.poll()) != null) {
					afterLoginListener.run();
				}
			}

			@Override
			public void onLoginFailed(int result) {
				listener.onLoginFailed(result);
			}

			@Override
			public void onVerifyCode(byte[] codeBmpData) {
				listener.onVerifyCode(codeBmpData);
			}
		};
	}

	public void addWtAfterLoginListiener(WtAfterLoginListener listener) {
		afterLoginListeners.add(listener);
	}

	public void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public void logout(String uin) {
		logout(uin, null);
	}

	/**
	 * Logs the current user out. account is the name the screen shows (uin or nickname). On
	 * success the logout listeners hear the uin, then the given listener (may be null) is told.
	 */
	public void logout(String account, final WnsLogoutListener listener) {
		final String uin = getUin();
		WnsManager.logout(new WnsLogoutListener() {
			@Override
			public void OnLogoutSuccess(int result) {
				for (LogoutListener logoutListener : logoutListeners) {
					logoutListener.onLogout(uin);
				}
				if (listener != null) {
					listener.OnLogoutSuccess(result);
				}
			}

			@Override
			public void OnLogoutFailed(int result) {
				if (listener != null) {
					listener.OnLogoutFailed(result);
				}
			}
		});
	}

	public void RefreshPictureData(String uin) {
		WnsManager.refreshVerifyData(uin);
	}

	/**
	 * Refreshes the tickets. When the engine answers, the need-skey requests queued meanwhile go
	 * out again with the new skey, then the listener (may be null) is called, once.
	 */
	public void refreshAllTickets(final WnsListener.OnRefreshTicketComplete listener) {
		WnsManager.refreshUserSigInfo(new WnsListener.OnRefreshTicketComplete() {
			@Override
			public void onRefreshTicketComplete(int result, String msg) {
				if (result == 0) {
					updateLastValidSkeyTime();
				}
				WTLoginTransReq req;
				while ((req = pendingNeedSkeyRequests.poll()) != null) {
					doHttpRequest(req);
				}
				if (listener != null) {
					listener.onRefreshTicketComplete(result, msg);
				}
			}
		});
	}

	/**
	 * Queues a request whose skey was refused; the next ticket refresh sends it again.
	 */
	public void addPendingNeedSkeyRequest(WTLoginTransReq req) {
		pendingNeedSkeyRequests.add(req);
	}

	public void doHttpRequest(WTLoginTransReq req) {
		WnsManager.sendData(req);
	}

	public void updateLastValidSkeyTime() {
		lastValidSkeyTime = System.currentTimeMillis();
	}

	/**
	 * Refreshes the tickets of the logged-in user when the skey has not been renewed for
	 * SKEY_VALID_TIME.
	 */
	public void autoGetWtLoginSt() {
		if (hasLogined() && System.currentTimeMillis() - lastValidSkeyTime > SKEY_VALID_TIME) {
			refreshAllTickets(null);
		}
	}

	public void autoGetWtLoginStWithPass() {
		refreshAllTickets(null);
	}
}
