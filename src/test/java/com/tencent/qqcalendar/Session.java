package com.tencent.qqcalendar;

import com.priridor.wtlogin.WTLoginManager;
import com.tencent.qqcalendar.manager.wns.WnsLoginListener;

/** Sign-in state for a test: it lives on between the tests of a JVM, as WTLoginManager does. */
public final class Session {
	private Session() {
	}

	/** Signs in through WTLoginManager as the login screen does. */
	public static void signIn(String uin) throws Exception {
		WTLoginManager.getInstance().loginWithPasswd(uin, "secret", new WnsLoginListener() {
			public void onLoginSuccess(int result) {
			}

			public void onLoginFailed(int result) {
			}

			public void onVerifyCode(byte[] codeBmpData) {
			}
		});
		Poll.until("the login of " + uin, () -> uin.equals(WTLoginManager.getInstance().getUin()));
	}

	public static void signOut() throws Exception {
		if (WTLoginManager.getInstance().hasLogined()) {
			WTLoginManager.getInstance().logout(WTLoginManager.getInstance().getUin());
			Poll.until("the logout", () -> !WTLoginManager.getInstance().hasLogined());
		}
	}
}
