/*
 * Keeps one process-wide login session for a single account on top of LoginHelper, and saves the
 * uin, a status flag, a password digest and the latest skey in the "Login" SharedPreferences file.
 * init must run once with a Context before the other calls; it builds the LoginHelper with
 * CalendarLoginListener and restores a saved session from the helper's user list. Login requests
 * go out through LoginHelper, and CalendarLoginListener turns each reply into a status change, a
 * broadcast and a call to the SLAccountHelperListener registered for that uin. Two Handler timers
 * repeat work: an auto-login every ten hours, and a token exchange every fifteen minutes whose
 * signature is hex-encoded and traded for an skey over HTTPS.
 */
package com.priridor.msf;

import Security.CustomSigContent;
import Security.RequestCustomSig;
import Security.RespondCustomSig;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.LoginHelper;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.view.LoginActivity;
import com.priridor.resource.ResourceGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SLAccountHelper {

	private static SLAccountHelper mInstance = null;
	/**
	 * Set while a token-refresh chain has been started; startGetSkeyProcessing checks it to cancel
	 * the pending run before starting another.
	 */
	private static boolean mIsGetKeyProcessing = false;

	/**
	 * One pending callback per uin: a second request for the same uin replaces the earlier
	 * listener, and each listener method removes the entry so it is called at most once.
	 */
	private HashMap<String, SLAccountHelperListener> mCallBackMap = null;
	/**
	 * Mirrors the saved "stat" flag; only setLoginStat and loadLoginStat write it.
	 */
	private boolean mLoginStat = false;
	private Context mContext = null;
	private boolean mInited = false;
	private LoginHelper mHelper = null;
	private SimpleAccount mCurrenAccount = null;
	/**
	 * Hex of the first signature from the last token exchange, sent as clientkey when fetching the
	 * skey; set to "" if that step throws.
	 */
	private String mStWeb = null;
	private String mSkey = null;
	/**
	 * Last password given to login, already cut to 16 characters; setLoginStat saves its digest on
	 * success.
	 */
	private String mPassword = null;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the singleton, so both
	 * timers run their Runnables on that thread.
	 */
	private Handler mGetSkeyHandler = new Handler();
	private Runnable mGetSkeyRunnable = new Runnable() {
		@Override
		public void run() {
			// changeTokenAfterLogin posts this Runnable again, so once started it repeats on its
			// own.
			changeTokenAfterLogin();
		}
	};

	private Handler mAutoLoginHandler = new Handler();
	private Runnable mAutoLoginRunnable = new Runnable() {
		@Override
		public void run() {
			autoLogin();
		}
	};

	private SLAccountHelper() {
		// Replaces the static default of msfAppId each time an instance is built, so init always
		// passes this value to LoginHelper.
		msfAppId = Integer.parseInt("537032795");
	}

	public interface LogoutListener{
		public void onLogout(String uin);
	}
	
	/**
	 * Called in the order added by logout; addLogoutListener refuses duplicates.
	 */
	List<LogoutListener> logoutListeners = new ArrayList<LogoutListener>();

	/**
	 * Later calls do nothing, so the first Context is the one kept for preferences, broadcasts and
	 * activity starts.
	 */
	public void init(Context context) {
		if (!mInited) {
			this.mContext = context;
			if (mHelper == null) {
				mHelper = new LoginHelper(context, getMSFAppId(), new CalendarLoginListener());
			}
			if (mCallBackMap == null) {
				mCallBackMap = new HashMap<String, SLAccountHelperListener>();
			}
			// Must follow the creation of mHelper, because restoring the session reads the
			// helper's user list.
			loadLoginStat();
			this.mInited = true;
		}
	}

	public static SLAccountHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SLAccountHelper();
		}
		return mInstance;
	}

	/**
	 * Returns null before init, which lets getCurrentUserSid return "" instead of failing.
	 */
	private SimpleAccount getCurrenaccount() {
		if (mInited == false)
			return null;
		return mCurrenAccount;
	}

	public String getCurrentUserSid() {
		SimpleAccount account = getCurrenaccount();
		return account != null ? account.getSid() : "";
	}

	/**
	 * Null unless initialised, an account is set and the status is true; the token exchange and
	 * the skey URL both use this value.
	 */
	private String getUin() {
		if (mInited == false || mCurrenAccount == null
				|| this.mLoginStat == false)
			return null;
		return mCurrenAccount.getUin();
	}

	private String getNickName() {
		String nickName = null;
		if (mInited == false || mCurrenAccount == null
				|| this.mLoginStat == false)
			return null;
		nickName = mCurrenAccount.getNickName();
		// An empty nickname falls back to the uin.
		if (nickName == null || nickName.length() == 0) {
			nickName = getUin();
		}
		return nickName;
	}

	/**
	 * Reads preferences only while the cache is null, so a missing "skey" entry is looked up again
	 * on every call.
	 */
	private String getSkey() {
		if (mSkey == null) {
			SharedPreferences sp = mContext.getSharedPreferences(
					"Login", Context.MODE_PRIVATE);
			mSkey = sp.getString("skey", null);
		}
		return mSkey;
	}

	/**
	 * Before init nothing is saved and mLoginStat is left as it was. A true status needs
	 * mCurrenAccount to be non-null, since it is dereferenced here. A false status leaves the
	 * saved user and password in place and only changes the "stat" flag.
	 */
	private synchronized void setLoginStat(boolean stat) { // 保存新的登录状态
		LogUtil.d("init:" + mInited + " " + stat);
		if (stat == true) {
			if (mCurrenAccount.getUin() != null)
				LogUtil.d("uin:" + mCurrenAccount.getUin());
			else
				LogUtil.d("uin: null");
		}
		if (mInited) {
			SharedPreferences sp = mContext.getSharedPreferences(
					"Login", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			if (stat == true && mCurrenAccount.getUin() != null) { // 登录成功，保存该账号
				edit.putString("user",
						mCurrenAccount.getUin());
			}
			if (stat == true) { // 登录成功 保存该账号密码
				// autoLogin later decodes this value as pairs of hex digits, so it must stay in
				// that form; with no password, "" is saved.
				edit.putString("password",
						mPassword == null ? "" : MD5.toMD5(mPassword));
			}
			edit.putBoolean("stat", stat);
			edit.commit();
			mLoginStat = stat;
		}
	}

	private synchronized boolean hasLogined() {
		return mLoginStat;
	}

	/**
	 * Cancels any queued run first, so a direct call and the timer do not stack. It reschedules
	 * itself only while a password entry exists, and logout removes that entry.
	 */
	private void autoLogin() {
		mAutoLoginHandler.removeCallbacks(mAutoLoginRunnable);
		SharedPreferences sp = mContext.getSharedPreferences(
				"Login", Context.MODE_PRIVATE);
		String uin = sp.getString("user", null);
		String passwd = sp.getString("password", null);
		if (passwd != null) {
			loginMD5Password(uin, fromHex(passwd), true, null);
			mAutoLoginHandler.postDelayed(mAutoLoginRunnable, 36000000); // 10个小时重新登录一次
		}
	}

	/**
	 * Each pair of characters becomes one byte, e.g. "0aff" gives {0x0a, (byte)0xff}. An odd last
	 * character is dropped because the length is halved, and "" gives an empty array.
	 */
	private static byte[] fromHex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	/**
	 * Restores the session only when the saved status is true and the saved uin is still in the
	 * helper's user list; a restore also sends a success broadcast. Returns the resulting status.
	 */
	private synchronized boolean loadLoginStat() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"Login", Context.MODE_PRIVATE);
		String uin = sp.getString("user", null);
		boolean stat = sp.getBoolean("stat", false);
		LogUtil.d("checklogin:" + uin + " " + stat);

		if (stat == true && uin != null) {
			ArrayList<SimpleAccount> uinlist = mHelper.getUserList();
			for (int i = 0; i < uinlist.size(); i++) {
				if (uin.equals(uinlist.get(i).getUin())) {
					LogUtil.d("had logined before uin:" + uin);
					mCurrenAccount = uinlist.get(i);
					mLoginStat = true;
					sendLoginBrocast(mContext, SLGloble.LOGINSECCESSED,
							mCurrenAccount.getUin());
					return true;
				}
			}
			// The saved uin is kept so autoLogin can still use it, but the flag is cleared so the
			// next start does not look for this account again.
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("user", uin);
			edit.putBoolean("stat", false);
			edit.commit();
			mLoginStat = false;
			mCurrenAccount = null;
			return mLoginStat;
		} else {
			mLoginStat = false;
			mCurrenAccount = null;
			return mLoginStat;
		}
	}

	/**
	 * Each handler removes the uin's callback before using it, so a caller hears about only one
	 * outcome per request.
	 */
	private class CalendarLoginListener extends LoginActionListener {
		@Override
		public void onChangeTokenSucc(ToServiceMsg toMsg, FromServiceMsg fromMsg) {
			// Only the first signature in the reply is used; an empty list or empty content ends
			// here with no callback.
			RespondCustomSig respond = (RespondCustomSig) fromMsg.getAttribute(fromMsg.serviceCmd);
			if (respond.SigList.size() > 0) {
				byte b[] = ((CustomSigContent) respond.SigList.get(0)).SigContent;
				if (b.length > 0) {
					try {
						// If encoding or the skey fetch throws, the callback stays registered and
						// is not called.
						mStWeb = toHex(b, 0, b.length);
						getSkeyFromPtlogin();
					} catch (Exception e) {
						mStWeb = "";
						e.printStackTrace();
						return;
					}
					if (mCallBackMap != null) {
						SLAccountHelperListener cb = mCallBackMap.remove(toMsg
								.getUin());
						if (cb != null) {
							cb.onChangeTokenSucc(toMsg.getUin());
						}
						fromMsg.getAttribute(fromMsg.serviceCmd);
					}
				}
			}
		}

		@Override
		public void onLoginFailed(String uin, int errorCode, String message) {
			LogUtil.d("onLoginFailed:" + uin + " " + errorCode + " "
					+ message);
			// Status and broadcast come before the caller's callback; afterwards the login screen
			// is opened unless it is already the top activity.
			setLoginStat(false);
			sendLoginBrocast(mContext, SLGloble.LOGINFAILED, uin);
			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(uin);
				if (cb != null) {
					cb.onLoginFailed(uin, errorCode, message);
				}
			}
			// 跳转到登录界面
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
			String shortClassName = info.topActivity.getShortClassName();
			LogUtil.d("onLoginFailed: shortClassName:" + shortClassName);
			if(!shortClassName.equals("LoginActivity")){
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			
		}

		@Override
		public void onLoginPassError(String uin, String message) {
			LogUtil.d("onLoginPassError:" + uin + " " + message);
			// Same as onLoginFailed except that no screen is opened.
			setLoginStat(false);
			sendLoginBrocast(mContext, SLGloble.LOGINFAILED, uin);
			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(uin);
				if (cb != null) {
					cb.onLoginPassError(uin, message);
				}
			}

		}

		@Override
		public void onLoginRecvVerifyCode(String uin, byte[] image,
				String notestr) {
			LogUtil.d("Recieve Image Len:" + image.length + " "
					+ notestr);
			// No broadcast is sent; the callback receives the image, and the caller can send the
			// user's answer with sendLoginVerifyCode.
			setLoginStat(false);
			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(uin);
				if (cb != null) {
					cb.onLoginRecvVerifyCode(uin, image, notestr);
				}
			}
		}

		@Override
		public void onLoginSucc(SimpleAccount account) {
			LogUtil.d("Login Secc uin:" + account.getUin());
			// Must be set before setLoginStat(true), which reads the uin from it.
			mCurrenAccount = account;
			setLoginStat(true);
			sendLoginBrocast(mContext, SLGloble.LOGINSECCESSED,
					mCurrenAccount.getUin());

			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(account
						.getUin());
				if (cb != null) {
					cb.onLoginSucc(account.getUin());
				}
			}
			// Any copy already queued is cleared when autoLogin next runs, since it calls
			// removeCallbacks first.
			mAutoLoginHandler.postDelayed(mAutoLoginRunnable, 36000000); // 10个小时重新登录一次
		}

		@Override
		public void onLoginTimeout(String uin) {
			// Unlike the other failures, the saved status is not changed here.
			LogUtil.d("OnTimeout:" + uin);
			sendLoginBrocast(mContext, SLGloble.LOGINFAILED, uin);
			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(uin);
				if (cb != null) {
					cb.onLoginTimeout(uin);
				}
			}
		}

		@Override
		public void onSendLoginMsgError(String uin, int errorCode,
				String message) {
			LogUtil.d("onSendLoginMsgError:" + uin + " " + errorCode
					+ " " + message);
			setLoginStat(false);
			sendLoginBrocast(mContext, SLGloble.LOGINFAILED, uin);
			if (mCallBackMap != null) {
				SLAccountHelperListener cb = mCallBackMap.remove(uin);
				if (cb != null) {
					cb.onSendLoginMsgError(uin, errorCode, message);
				}
			}
		}
	}

	public int getMSFAppId() {
		LogUtil.d(String.format("appid:%d", msfAppId));
		return msfAppId;
	}

	/**
	 * Default only; the constructor replaces it before any instance method can run.
	 */
	static int msfAppId = 537033808;

	private void sendLoginBrocast(Context ctx, int stat, String uin) {
		Intent intent = new Intent();
		intent.setAction(SLGloble.LOGIN_ACTION);
		intent.putExtra(SLGloble.LOGIN_INTENT_EXTRA_DATA_STAT, stat);
		intent.putExtra(SLGloble.LOGIN_INTENT_EXTRA_DATA_UIN, uin);
		// Sent through the application context, with a SLGloble status code and the uin as extras.
		ctx.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Returns SUCCESS whenever the helper call does not throw, even if no sequence number was
	 * issued; the real result comes later through CalendarLoginListener, and the callback is
	 * stored only when seq is positive.
	 */
	public int sendLoginVerifyCode(String uin, String user_input,
			int nTimeoutSecond, SLAccountHelperListener callback) {
		int nReturn = SLMsfRetCode.SUCCESS;
		if (mInited == false) {
			return SLMsfRetCode.LOGIN_FAILED_NOT_INITED;
		}

		try {
			int seq = mHelper.sendLoginVerifyCode(uin, user_input,
					nTimeoutSecond);
			if (seq > 0 && callback != null) {
				mCallBackMap.put(uin, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			nReturn = SLMsfRetCode.LOGIN_EXCEPTION_FAILED;
		}
		return nReturn;
	}

	public int referLoginVerifyCode(String uin, int nTimeoutSecond,
			SLAccountHelperListener callback) {
		int nReturn = SLMsfRetCode.SUCCESS;
		if (mInited == false) {
			return SLMsfRetCode.LOGIN_FAILED_NOT_INITED;
		}
		try {
			// Same result and callback rules as sendLoginVerifyCode.
			int seq = mHelper.referLoginVerifyCode(uin, nTimeoutSecond);
			if (seq > 0 && callback != null) {
				mCallBackMap.put(uin, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			nReturn = SLMsfRetCode.LOGIN_EXCEPTION_FAILED;
		}
		return nReturn;
	}

	public void setLoginExpireUser(String uin) {
		// Acts only for the current account, so mCurrenAccount must be non-null. Removing the user
		// from the helper stops loadLoginStat from restoring it later.
		if (uin.equals(mCurrenAccount.getUin())) {
			mHelper.delUser(uin);
			setLoginStat(false);
			sendLoginBrocast(mContext, SLGloble.LOGINEXPIRED, uin);
		}
	}

	public int login(String uin, String pwdKey) {
		// No callback is registered, so the result is known only from the broadcast.
		return login(uin, pwdKey, false, null);
	}

	public int login(String uin, String pwd, boolean loginbyPwd,
			SLAccountHelperListener callback) {
		int nReturn = SLMsfRetCode.SUCCESS;
		if (mInited == false) {
			return SLMsfRetCode.LOGIN_FAILED_NOT_INITED;
		}
		// Passwords are cut to 16 characters before hashing, e.g. a 20-character password is sent
		// as its first 16.
		if (pwd != null && pwd.length() > 16) {
			pwd = pwd.subSequence(0, 16).toString();
		}
		mPassword = pwd;
		// With loginbyPwd false and the uin already listed by the helper, login succeeds at once
		// with no network request. uin must be non-null here.
		if (loginbyPwd == false) {// already login
			ArrayList<SimpleAccount> uinlist = mHelper.getUserList();
			for (int i = 0; i < uinlist.size(); i++) {
				if (uin.equals(uinlist.get(i).getUin())) {
					LogUtil.d("had logined before uin:" + uin);
					mCurrenAccount = uinlist.get(i);
					setLoginStat(true);
					sendLoginBrocast(mContext, SLGloble.LOGINSECCESSED,
							mCurrenAccount.getUin());
					return nReturn;
				}
			}
		}
		nReturn = loginMD5Password(uin, MD5.toMD5Byte(pwd), loginbyPwd,
				callback);
		return nReturn;
	}

	private int loginMD5Password(String uin, byte[] md5pwd,
			boolean loginbyPwd, SLAccountHelperListener callback) {
		int nReturn = SLMsfRetCode.SUCCESS;
		try {
			// A non-positive seq means no request is tracked, so the callback is dropped, yet
			// SUCCESS is still returned.
			int seq = mHelper.login(uin, md5pwd, 30000);
			if (seq > 0 && callback != null) {
				mCallBackMap.put(uin, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			nReturn = SLMsfRetCode.LOGIN_EXCEPTION_FAILED;
		}
		return nReturn;
	}

	public void logout(String uin) {
		// Ignored before init. Removing "password" makes any later autoLogin a no-op.
		if(mInited){
			mHelper.delUser(uin);
			mAutoLoginHandler.removeCallbacks(mAutoLoginRunnable);
			setLoginStat(false);
			mContext.getSharedPreferences("Login", Context.MODE_PRIVATE)
					.edit().remove("password").commit();
			if(logoutListeners != null && logoutListeners.size() > 0){
				for(int i = 0; i < logoutListeners.size(); i++){
					// Each listener's exception is caught so one failure does not stop the rest.
					try{
						logoutListeners.get(i).onLogout(uin);
					}catch(Exception e){
						e.printStackTrace();
					}
				}	
			}
			sendLoginBrocast(mContext, SLGloble.LOGOUT, uin); // logout
		}		
	}

	public void addLogoutListener(LogoutListener logoutListener){
		// Adding the same listener twice keeps a single entry.
		if(-1 == ArrayUtils.find(logoutListeners, logoutListener)){
			LogUtil.d("add suscess");
			logoutListeners.add(logoutListener);
		}
	}
	
	public void removeLogoutListener(LogoutListener lst) {
		int i = ArrayUtils.find(logoutListeners, lst);
		if (i != -1) {
			// Removes by the index found, not by object.
			logoutListeners.remove(i);
		}
	}
	
	public synchronized void startGetSkeyProcessing() {
		// The pending run is removed first because changeTokenAfterLogin posts a new one, and two
		// chains would otherwise run side by side.
		if (mIsGetKeyProcessing) { // is processing ,cancel it
			mIsGetKeyProcessing = false;
			mGetSkeyHandler.removeCallbacks(mGetSkeyRunnable);
		}
		if (hasLogined()) {
			changeTokenAfterLogin();
			mIsGetKeyProcessing = true;
		} else {
			mIsGetKeyProcessing = false;
			mGetSkeyHandler.removeCallbacks(mGetSkeyRunnable);
		}
	}

	private synchronized void changeTokenAfterLogin() { // get StWeb(handled in
														// CalendarLoginListener)
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestCustomSig sig = new RequestCustomSig();
		sig.ulCustumFlag = 0x80;
		sig.ulSType = 0x01;
		sig.reserved = new byte[] {};
		map.put("RequestCustomSig", sig);
		try {
			// The request and its flags go out with a 10000 timeout; the reply arrives in
			// onChangeTokenSucc.
			mHelper.changeTokenAfterLogin(getUin(), 9, map, 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reposted even when the request throws, so the chain keeps running until
		// startGetSkeyProcessing removes it.
		mGetSkeyHandler
				.postDelayed(mGetSkeyRunnable, 1000 * 60 * 15); // 15分钟刷新一次key						
	}

	/**
	 * Runs inside onChangeTokenSucc. The string returned by requestResourceHeader is taken as the
	 * skey and saved to preferences.
	 */
	private void getSkeyFromPtlogin() { // get skey by StWeb
		ResourceGetter rg = ResourceGetter.getInstance();
		String sUrl = "https://ptlogin2.qq.com/jump?keyindex=19" + "&clientuin="
				+ getUin() + "&clientkey=" + mStWeb + "&ptu2=3g.qq.com";
		Uri uri = Uri.parse(sUrl);
		mSkey = rg.requestResourceHeader(uri);

		SharedPreferences sp = mContext.getSharedPreferences(
				"Login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("skey", mSkey);
		edit.commit();

		LogUtil.d("skey updated");
	}

	private final static char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Checks that the range lies inside the array, then writes two lower-case digits per byte,
	 * high nibble first. The mask matters for negative bytes: (byte)0xAB shifted right by 4 is
	 * sign-extended to -6, and & 0xf turns it into 0xa, so the result is "ab".
	 */
	private static String toHex(byte[] bys, int start, int length) {
		if (bys == null || bys.length == 0) {
			throw new IllegalArgumentException("byte array is empty");
		}
		if (start < 0) {
			throw new IllegalArgumentException(
					"start is array index that greater than or equal 0");
		}
		if (length < 1) {
			throw new IllegalArgumentException("length must be greater than 0");
		}
		if (start + length > bys.length) {
			throw new IllegalArgumentException("array max length is "
					+ bys.length);
		}
		char[] chs = new char[length * 2];
		for (int i = start, k = start + length, n = 0; i < k; i++) {
			chs[n++] = HEX[bys[i] >> 4 & 0xf];
			chs[n++] = HEX[bys[i] & 0xf];
		}
		return new String(chs);
	}

}
