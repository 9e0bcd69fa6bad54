/*
 * Account-management edit screen that lists the saved accounts plus the signed-in one, and lets
 * the user remove a saved account or sign out the current one. Delete taps in AccountLoginAdapter
 * reach mShowTipHandler, which stores the row in mAccountInfo and opens a confirm dialog. The
 * dialog's listener edits showUserList and mAccountList and persists the list through
 * MulAccountManager. Signing out calls WTLoginManager.logout with wnsLogoutListener, whose
 * callbacks dismiss the progress dialog and then either go to LoginActivity or post a failure
 * toast back through the same handler.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.MulAccountManager;
import com.tencent.qqcalendar.manager.tpns.QQCalendarPushManager;
import com.tencent.qqcalendar.manager.wns.WnsLogoutListener;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.pojos.UserInfo;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.wns.WnsType;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.List;

public class AccountEditActivity extends BaseActivity {

	/**
	 * DELETE_ACCOUNT and LOGOUT_CURRENT_ACCOUNT are message codes sent by the adapter.
	 * CONFIRM_LOGOUT, LOGOUT_DIALOG and DELETE_ACCOUNT_DIALOG are dialog ids, and MSG_RES_STRING
	 * is the toast code used only here.
	 */
	public static final int DELETE_ACCOUNT = 3;
	public static final int LOGOUT_CURRENT_ACCOUNT = 4;
	private final static int CONFIRM_LOGOUT = 0;
	private static final int LOGOUT_DIALOG = 1;
	private static final int MSG_RES_STRING = 2;
	public static final int DELETE_ACCOUNT_DIALOG = 5;

	private View loginAnother = null;

	private MulAccountManager mulAccountManager;

	private List<UserInfo> mAccountList;
	/**
	 * Account name taken from WTLoginManager at creation; a null or empty value skips the logout
	 * call.
	 */
	String mAccount;

	// 要显示的用户列表，初始化为所有的记录下的用户
	private List<UserInfo> showUserList = new ArrayList<UserInfo>();

	/**
	 * Backed by showUserList itself, so edits to that list appear after notifyDataSetChanged.
	 */
	AccountLoginAdapter adapter = null;

	private CProgressDialog mLogoutProgressDialog = null;

	private ListView mAccountListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!WnsManager.hasLogined()) {
			finish();
		}
		setContentView(R.layout.account_edit);
		mulAccountManager = MulAccountManager.getInstance();

		mAccountListView = (ListView) findViewById(R.id.mulAccountEditListView);
		mAccount = WTLoginManager.getInstance().getUserAccount();
		mAccountList = mulAccountManager.getAccountList();
		initListView();

		addBackClickListener();
		addTopbarActionListener(editClickListener);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (!WnsManager.hasLogined()) {
			finish();
		}
		super.onResume();
	}

	/**
	 * Row chosen by the last delete tap. The dialog listeners read it when the user confirms, not
	 * when the dialog was built.
	 */
	private UserInfo mAccountInfo;

	/**
	 * Messages come from the delete icon in AccountLoginAdapter. obj is the tapped row, kept in
	 * mAccountInfo for the confirm listeners. MSG_RES_STRING carries a tip text in obj, which is
	 * shown as a toast.
	 */
	Handler mShowTipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AccountEditActivity.DELETE_ACCOUNT:
				mAccountInfo = (UserInfo) msg.obj;
				showDialog(DELETE_ACCOUNT_DIALOG);
				break;
			case AccountEditActivity.LOGOUT_CURRENT_ACCOUNT:
				mAccountInfo = (UserInfo) msg.obj;
				showDialog(CONFIRM_LOGOUT);
				adapter.notifyDataSetChanged();
				break;
			case MSG_RES_STRING:
				Toast.makeText(AccountEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Android's managed dialogs call this once per id and reuse the result for later showDialog
	 * calls, which is why the listeners read mAccountInfo at click time.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog = null;

		if (id == CONFIRM_LOGOUT) {
			DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// 先删除底部列表的项
					WnsType.UserInfo userInfo = WnsManager.getCurrentUserInfo();
					if (userInfo != null) {
						String uin = userInfo.getUin();
						// Only a current account that is also saved is removed from the list and
						// from storage; an unsaved current account stays in showUserList.
						if (currentUserInMAccountList(uin)) {
							showUserList.remove(mAccountInfo);

							// 从存储里面删除
							mAccountList.remove(mAccountInfo);
							mulAccountManager.writeAccountListToSharedPreferences(mAccountList);
						}
					}

					// 如果当前Uin非空
					if (mAccount != null && !mAccount.equals("")) {
						WTLoginManager.getInstance().logout(mAccount, wnsLogoutListener);
						LogUtil.d("uin logout");
					}

					// The progress dialog stays up until wnsLogoutListener dismisses it.
					showDialog(LOGOUT_DIALOG);
				}
			};

			alertDialog = DialogBuilder.buildSimpleAlertDialog(this, (R.string.delete_account),
					logoutListener, null);
		} else if (id == DELETE_ACCOUNT_DIALOG) {

			DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// 先删除底部列表的项
					showUserList.remove(mAccountInfo);
					// 从存储里面删除
					mAccountList.remove(mAccountInfo);
					// Persists the shortened saved list. showUserList is edited separately because
					// it may also hold the unsaved current account.
					mulAccountManager.writeAccountListToSharedPreferences(mAccountList);
					adapter.notifyDataSetChanged();

					dialog.dismiss();
				}
			};

			alertDialog = DialogBuilder.buildSimpleAlertDialog(this, (R.string.delete_account),
					deleteListener, null);
		} else if (id == LOGOUT_DIALOG) {
			LogUtil.d("showLogOutProgressDialog..");
			alertDialog = createLogoutProgressDialog();
		}

		return alertDialog;
	}

	private CProgressDialog createLogoutProgressDialog() {
		// Built once and reused, so dismissLogoutProgressDialog targets the same instance
		// onCreateDialog returned for LOGOUT_DIALOG.
		if (mLogoutProgressDialog == null) {
			mLogoutProgressDialog = new CProgressDialog(this);
			mLogoutProgressDialog.setMessage(getResources().getString(R.string.logout_please_wait));
			mLogoutProgressDialog.setIndeterminate(true);
			mLogoutProgressDialog.setCancelable(true);
		}
		return mLogoutProgressDialog;
	}

	private void dismissLogoutProgressDialog() {
		if (mLogoutProgressDialog != null) {
			mLogoutProgressDialog.dismiss();
		}
	}

	// 初始化ListView
	private void initListView() {
		// The display list starts as a copy of the saved accounts; the adapter gets this separate
		// list, not mAccountList.
		showUserList.addAll(mAccountList);

		// 当前登录用户不在本地保存的列表中时，也加入显示列表
		WnsType.UserInfo userInfo = WnsManager.getCurrentUserInfo();
		if (userInfo != null) {
			String uin = userInfo.getUin();
			if (!currentUserInMAccountList(uin)) {
				// This entry goes only into showUserList, not into storage.
				UserInfo addUserInfo = new UserInfo(WnsManager.getCurrentUin(), false, WnsManager
						.getCurrentUserInfo().getNickName());
				showUserList.add(addUserInfo);
			}
		}
		adapter = new AccountLoginAdapter(this, showUserList, R.layout.mul_account_login,
				AccountLoginAdapter.MUL_ACCOUNT_DELETE, mShowTipHandler);

		View footerView = View.inflate(this, R.layout.footer_login_another_account, null);
		// The footer row opens LoginActivity with a blank uin, asks it to continue to
		// AccountSwitchActivity, and closes this screen. addFooterView runs before setAdapter,
		// which older ListView versions require.
		footerView.setOnClickListener(new LogoutBtnListener());
		mAccountListView.addFooterView(footerView);

		mAccountListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Linear scan of the saved accounts by uin string; returns false on an empty list.
	 */
	private boolean currentUserInMAccountList(String currentUin) {
		Boolean currentUserIsRememberAccount = false;
		for (UserInfo per : mAccountList) {
			if (per.getUin().equals(currentUin)) {
				currentUserIsRememberAccount = true;
				break;
			}
		}
		return currentUserIsRememberAccount;
	}

	View.OnClickListener editClickListener = new View.OnClickListener() {
		// The top-bar action returns to AccountSwitchActivity and closes this screen.
		public void onClick(View v) {
			Intent intent = new Intent(AccountEditActivity.this, AccountSwitchActivity.class);
			startActivity(intent);
			finish();
		}
	};

	class LogoutBtnListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(AccountEditActivity.this, LoginActivity.class);
			intent.putExtra("uin", "");
			intent.putExtra("toggleButtonVisibility", false);
			// 跳到AccountSwitchActivity
			intent.putExtra("jump_activity", AccountSwitchActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private WnsLogoutListener wnsLogoutListener = new WnsLogoutListener() {

		// On success, push registration and all notifications are cleared before leaving.
		// mAccountInfo is removed from storage again when the current uin is still in the saved
		// list.
		@Override
		public void OnLogoutSuccess(int cmd) {
			LogUtil.d("onLogoutsuccess");
			// 取消TPNS推送
			QQCalendarPushManager.getInstance().unregisterTPushService();
			// 取消本地通知
			try {
				// Notification cancel failures are printed and ignored so the sign-out flow
				// continues.
				NotificationManager mNotice = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotice.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}

			dismissLogoutProgressDialog();

			WnsType.UserInfo userInfo = WnsManager.getCurrentUserInfo();
			if (userInfo != null) {
				String cUin = userInfo.getUin();
				if (currentUserInMAccountList(cUin)) {
					mAccountList.remove(mAccountInfo);
					mulAccountManager.writeAccountListToSharedPreferences(mAccountList);
				}
			}

			Intent intent = new Intent(AccountEditActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void OnLogoutFailed(int nErrorCode) {
			LogUtil.d("onLogoutFailed code = " + nErrorCode);
			dismissLogoutProgressDialog();
			// The toast text travels in obj under MSG_RES_STRING, and the handler shows it on its
			// own thread.
			Message msg = mShowTipHandler.obtainMessage();
			msg.what = MSG_RES_STRING;
			msg.obj = getResources().getString(R.string.logout_fail);
			mShowTipHandler.sendMessage(msg);
		}

	};

}
