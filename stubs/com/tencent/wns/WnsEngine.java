package com.tencent.wns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * Stand-in for the WNS SDK's engine (sign-in and the long connection to the app's gateway).
 * Sign-in accepts a uin with a non-empty password and remembers the uin, so it logs in fast after
 * a restart; every sign-in and ticket refresh hands out new session keys. sendData is the gateway:
 * it sends the wrapped HTTP request to the host in its request line (stubs/hosts maps the hosts
 * here) with the session's uin and skey as a cookie, and wraps the reply. Callbacks that reach
 * screens are posted to the main looper; data replies come on a worker thread.
 */
public class WnsEngine {

	private static final WnsEngine instance = new WnsEngine();

	private WnsListener listener;
	/** Uins that signed in on this device, and the last one. */
	private SharedPreferences known;
	private volatile WnsType.UserInfo current;
	private volatile WnsType.UserSigInfo sigInfo;
	private int ticket = 0;
	private volatile OnPushReceiveListener pushListener;

	public static WnsEngine getInstance() {
		return instance;
	}

	/** The gateway goes by the host of each request, so no address is needed. */
	public void setDebugIP(byte[] ip, int port) {
	}

	public void setListener(WnsListener listener) {
		this.listener = listener;
	}

	public void start(Context context, int appId, int releaseCode, String qua, String versionString,
			String build, int mode) {
		known = context.getSharedPreferences("wns_standin", Context.MODE_PRIVATE);
		post(new Runnable() {
			public void run() {
				listener.onInit(0);
			}
		});
	}

	public WnsType.UserInfo getCurrentLoginUserInfo() {
		return current;
	}

	public WnsType.UserInfo getLastLoginUserInfo() {
		String uin = known == null ? null : known.getString("last", null);
		return uin == null ? null : new WnsType.UserInfo(uin, uin);
	}

	public WnsType.UserSigInfo getUserSigInfo() {
		return sigInfo;
	}

	/** 0: logged in, 2: not logged in (sign-in never stays in progress). */
	public int getLoginState() {
		return current != null ? 0 : 2;
	}

	public void login(String uin, String pass, int flag) {
		boolean accepted = uin != null && uin.length() > 0 && pass != null && pass.length() > 0;
		if (accepted) {
			signIn(uin);
		}
		postLoginResult(accepted ? 0 : WnsError.LOGIN_REFUSED);
	}

	/** 2 for a uin that signed in here before (fast login), else 0 (password needed). */
	public int tryFastLogin(String uin) {
		return known != null && known.getBoolean("known_" + uin, false) ? 2 : 0;
	}

	public void fastLogin(String uin) {
		autoLogin(uin);
	}

	public void autoLogin(String uin) {
		boolean knownUin = tryFastLogin(uin) == 2;
		if (knownUin) {
			signIn(uin);
		}
		postLoginResult(knownUin ? 0 : WnsError.NEED_PASSWORD);
	}

	/** This sign-in never asks for a verify code. */
	public void refreshVerifyCode(String uin) {
	}

	public void submitVerifyCode(String uin, byte[] code) {
	}

	public void logout() {
		current = null;
		sigInfo = null;
		post(new Runnable() {
			public void run() {
				listener.onLogoffResult(0);
			}
		});
	}

	public void refreshUserSigInfo(final WnsListener.OnRefreshTicketComplete l) {
		final int code = current != null ? 0 : WnsError.NEED_PASSWORD;
		if (current != null) {
			issueKeys(current.getUin());
		}
		post(new Runnable() {
			public void run() {
				l.onRefreshTicketComplete(code, "");
			}
		});
	}

	/** No push server stands behind this stand-in: the listener is kept for whoever pushes (a test). */
	public void addPushListener(OnPushReceiveListener l, int type) {
		pushListener = l;
	}

	public OnPushReceiveListener getPushListener() {
		return pushListener;
	}

	public int sendData(final byte[] busi, String cmd, boolean needCompress, final OnDataSendListener l,
			final int timeout) {
		WnsType.UserInfo user = current;
		WnsType.UserSigInfo sig = sigInfo;
		final String cookie = user == null || sig == null ? null
				: "uin=" + user.getUin() + "; skey=" + new String(sig.sKey);
		new Thread() {
			public void run() {
				try {
					l.onDataSendSuccess(new QmfDownstream(forward(busi, cookie, timeout)));
				} catch (IOException e) {
					l.onDataSendFailed(WnsError.SEND_FAILED);
				}
			}
		}.start();
		return 0;
	}

	/**
	 * busi: a 14-byte head (int32 length, type, int64, flag), then an HTTP request whose request
	 * line holds the absolute URL. The reply body goes back behind the same head, not gzipped.
	 */
	private static byte[] forward(byte[] busi, String cookie, int timeout) throws IOException {
		String text = new String(busi, 14, busi.length - 14, "ISO-8859-1");
		int headEnd = text.indexOf("\r\n\r\n");
		String[] head = text.substring(0, headEnd).split("\r\n");
		String[] requestLine = head[0].split(" ");
		HttpURLConnection con = (HttpURLConnection) new URL(requestLine[1]).openConnection();
		con.setRequestMethod(requestLine[0]);
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		for (int i = 1; i < head.length; i++) {
			int colon = head[i].indexOf(':');
			con.setRequestProperty(head[i].substring(0, colon).trim(), head[i].substring(colon + 1).trim());
		}
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		byte[] body = text.substring(headEnd + 4).getBytes("ISO-8859-1");
		if (body.length > 0) {
			con.setDoOutput(true);
			con.getOutputStream().write(body);
		}
		InputStream in = con.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			reply.write(buf, 0, n);
		}
		in.close();
		ByteBuffer out = ByteBuffer.allocate(14 + reply.size());
		out.putInt(14 + reply.size()).put((byte) 1).putLong(0).put((byte) 0).put(reply.toByteArray());
		return out.array();
	}

	private void signIn(String uin) {
		current = new WnsType.UserInfo(uin, uin);
		issueKeys(uin);
		known.edit().putBoolean("known_" + uin, true).putString("last", uin).commit();
	}

	/** New session keys, different on every sign-in and refresh. */
	private synchronized void issueKeys(String uin) {
		String key = uin + "." + (++ticket);
		WnsType.UserSigInfo sig = new WnsType.UserSigInfo();
		sig.sKey = ("@" + key).getBytes();
		sig.A2 = ("A2" + key).getBytes();
		sig.sid = "sid" + key;
		sigInfo = sig;
	}

	private void postLoginResult(final int code) {
		post(new Runnable() {
			public void run() {
				listener.onLoginResult(code);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
