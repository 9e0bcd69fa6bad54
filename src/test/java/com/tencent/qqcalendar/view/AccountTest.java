/*
 * Drives sign-in, the account list, account switch and logout through the app's activities under
 * Robolectric, after Backend.start. Each test begins signed out. The assertions read the shared
 * WTLoginManager singleton held in wt: its uin, skey and login flag. Login replies come off the
 * main thread, so Poll.until waits for the session before asserting on it.
 * ShadowLooper.idleMainLooper runs posted UI work such as toasts, dialogs and finishing. Each test
 * signs in with its own uin.
 */
package com.tencent.qqcalendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.wns.WnsLoginListener;
import com.tencent.qqcalendar.pojos.UserInfo;
import com.priridor.wtlogin.WTLoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Sign-in, the account list, account switch and logout, through the login and account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The singleton the screens log in through; reading its state tells when a login or logout has
	 * finished.
	 */
	private final WTLoginManager wt = WTLoginManager.getInstance();

	@Before
	public void loggedOut() throws Exception {
		Backend.start();
		Session.signOut();
	}

	@Test
	public void loginFromLoginScreenListsTheAccount() throws Exception {
		LoginActivity login = login("10001", "secret");
		// getUin turns to 10001 once the login reply has arrived; idling the main looper
		// afterwards lets the activity finish and show its toast.
		Poll.until("the login of 10001", () -> "10001".equals(wt.getUin()));
		ShadowLooper.idleMainLooper();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("登录成功", toast());

		ListView list = (ListView) Robolectric.buildActivity(AccountSwitchActivity.class).setup().get()
				.findViewById(R.id.mulAccountSwitchListView);
		// row() finds the index by the item's uin, so the check does not depend on where the
		// account sits in the list.
		View row = list.getAdapter().getView(row(list, "10001"), null, list);
		assertEquals("10001", ((TextView) row.findViewById(R.id.mulAccountLoginUin)).getText().toString());
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		// An empty password is turned down before any login: the screen stays open and hasLogined
		// stays false.
		LoginActivity login = login("10002", "");
		ShadowLooper.idleMainLooper();
		assertEquals("请输入密码", toast());
		assertFalse(login.isFinishing());
		assertFalse(wt.hasLogined());
	}

	@Test
	public void loginStartsTheTicketRefresh() throws Exception {
		// A one-element array lets the anonymous listener pass out the skey it saw at login; the
		// poll then waits for wt to report a different skey, which shows a refresh replaced the
		// login ticket.
		final String[] loginKey = new String[1];
		wt.loginWithPasswd("10003", "secret", new WnsLoginListener() {
			public void onLoginSuccess(int result) {
				loginKey[0] = wt.getSkey();
			}

			public void onLoginFailed(int result) {
			}

			public void onVerifyCode(byte[] codeBmpData) {
			}
		});
		Poll.until("a new skey", () -> loginKey[0] != null && !loginKey[0].equals(wt.getSkey()));
	}

	@Test
	public void switchToARememberedAccount() throws Exception {
		login("10004", "secret");
		Poll.until("the login of 10004", () -> "10004".equals(wt.getUin()));
		login("10005", "secret");
		Poll.until("the login of 10005", () -> "10005".equals(wt.getUin()));

		AccountSwitchActivity accounts = Robolectric.buildActivity(AccountSwitchActivity.class).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.mulAccountSwitchListView);
		// Both accounts are remembered; clicking 10004's row while 10005 is signed in must switch
		// back to 10004.
		int row = row(list, "10004");
		// The position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Poll.until("the switch to 10004", () -> "10004".equals(wt.getUin()));
	}

	@Test
	public void logoutFromAccountEditAsSettingsReachIt() throws Exception {
		login("10006", "secret");
		Poll.until("the login of 10006", () -> "10006".equals(wt.getUin()));

		// Reaches the edit screen as a user does, settings then account list then its top bar
		// action, each screen built from the intent the previous one started.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_account_manager).performClick();
		AccountSwitchActivity accounts = Fixtures.next(settings, AccountSwitchActivity.class);
		accounts.findViewById(R.id.top_bar_action).performClick();
		AccountEditActivity edit = Fixtures.next(accounts, AccountEditActivity.class);
		ListView list = (ListView) edit.findViewById(R.id.mulAccountEditListView);
		list.getAdapter().getView(row(list, "10006"), null, list).findViewById(R.id.mulAccountLoginEditImage).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming the dialog starts the logout; afterwards uin and skey are cleared, the edit
		// screen closes and it starts LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();

		Poll.until("the logout", () -> !wt.hasLogined());
		assertNull(wt.getUin());
		assertNull(wt.getSkey());
		Poll.until("the edit screen to close", () -> edit.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutFromLogoutScreen() throws Exception {
		login("10007", "secret");
		Poll.until("the login of 10007", () -> "10007".equals(wt.getUin()));

		LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		assertEquals("10007", ((TextView) logout.findViewById(R.id.logoutUinTextView)).getText().toString());
		logout.findViewById(R.id.logoutBtn).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositiveButton).performClick();

		Poll.until("the logout screen to close", () -> logout.isFinishing());
		assertFalse(wt.hasLogined());
		assertNull(wt.getSkey());
	}

	/**
	 * Fills both fields and clicks login; it returns before any reply, so callers poll for the
	 * outcome.
	 */
	private static LoginActivity login(String uin, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginUinEditText)).setText(uin);
		((EditText) login.findViewById(R.id.loginPwdEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return login;
	}

	/**
	 * Matches only UserInfo items by uin, skipping other item types; a uin not listed fails the
	 * test.
	 */
	private static int row(ListView list, String uin) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof UserInfo && uin.equals(((UserInfo) adapter.getItem(i)).getUin())) {
				return i;
			}
		}
		throw new AssertionError(uin + " not listed");
	}

	/**
	 * The app's toasts use their own layout, so the message is read from its tvToastMessage view.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
	}
}
