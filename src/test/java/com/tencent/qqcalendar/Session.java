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

	/**
	 * Signs out whoever is signed in, then signs uin in. The app's logged-in actions (the push
	 * registration, the ticket refresh) run once from a sign-in until the next sign-out, so only a
	 * sign-in after a sign-out runs them again.
	 */
	public static void signInAfresh(String uin) throws Exception {
		signOut();
		signIn(uin);
	}

	public static void signOut() throws Exception {
		if (WTLoginManager.getInstance().hasLogined()) {
			WTLoginManager.getInstance().logout(WTLoginManager.getInstance().getUin());
			Poll.until("the logout", () -> !WTLoginManager.getInstance().hasLogined());
		}
	}
}
