/*
 * Lists the saved accounts, plus the current account if it is not saved, and lets the user switch
 * between them. Tapping a saved-password account shows a wait dialog, logs out the current account
 * and, in the logout callback, auto-logs in the chosen one. If that login fails, the activity logs
 * back into the previous account, and falls back to LoginActivity if even that fails. The fields
 * loginFlag, loginUin and lastLoginedUserInfo are shared across these callbacks. UI feedback is
 * routed through mShowTipHandler.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.ClickFlowManager;
import com.tencent.qqcalendar.manager.MulAccountManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.manager.SyncManager;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.manager.tpns.QQCalendarPushManager;
import com.tencent.qqcalendar.manager.wns.WnsLoginListener;
import com.tencent.qqcalendar.manager.wns.WnsLogoutListener;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.pojos.UserInfo;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.Dialog.DialogFactory;
import com.tencent.qqcalendar.widgt.LoginVerifyCodeDialog;
import com.tencent.wns.WnsType;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.ArrayList;
import java.util.List;

public class AccountSwitchActivity extends BaseActivity {

	private final static int CONFIRM_LOGOUT = 0;
    /**
     * Dialog id for showDialog and onCreateDialog; LOGIN_DIALOG below is the other id that builds
     * a dialog.
     */
    private final static int LOGOUT_DIALOG = 1;
    /**
     * Message codes for mShowTipHandler: MSG_RES_STRING carries the toast text in obj, while
     * LOGIN_SUCCESS and DATA_CHANGED carry nothing.
     */
    private static final int MSG_RES_STRING = 2;
    private static final int LOGIN_SUCCESS = 3;
    private static final int LOGIN_DIALOG = 4;
    private static final int DATA_CHANGED = 5;  
    
    /**
     * Uin of the account logged in when the list was built, set in initListView.
     */
    private String currentUin;
    
    private MulAccountManager mulAccountManager;
    /**
     * Saved accounts from MulAccountManager; showUserList is a copy of it, possibly extended with
     * the current account, and is what the adapter and item clicks index.
     */
    private List<UserInfo> mAccountList;

    private AccountLoginAdapter adapter;
    private List<UserInfo> showUserList;
    
    private TextView mLogoutUinTextView = null;
	private CProgressDialog mLogoutProgressDialog = null;
	
	private ListView mAccountListView = null;
	
	/**
	 * Account that was logged in when a switch began; it is used to log back in if the switch
	 * login fails.
	 */
	private WnsType.UserInfo lastLoginedUserInfo;

	/**
	 * Starts as WTLoginManager's user account, but is overwritten with the previous user's
	 * nickname right before logout and passed to logout.
	 */
	private String mAccount = null;
	/**
	 * Target uin of the login in progress; the verify-code dialog submits and refreshes for this
	 * uin.
	 */
	private String loginUin;
	private LoginVerifyCodeDialog mChkImgDlg = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// finish() only schedules closing, so the rest of onCreate still runs.
    	if (!WnsManager.hasLogined()) {
    		finish();
    	}
 
        setContentView(R.layout.account_switch);
        mulAccountManager = MulAccountManager.getInstance();
        mAccountListView = (ListView) findViewById(R.id.mulAccountSwitchListView);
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
    

    @Override
    protected Dialog onCreateDialog(int id) {
        CProgressDialog dialog = null;
        if (id == LOGOUT_DIALOG) {
            LogUtil.d("showLogOutProgressDialog..");
            dialog = createLogoutProgressDialog();
        } else if (id == LOGIN_DIALOG) {
			// Built anew each time because dismissWaitDialog uses removeDialog, which drops the
			// cached instance.
			dialog = new CProgressDialog(this);
			dialog.setMessage((String) getResources().getString(
					R.string.login_please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
        } 
        return dialog;
    }

    /**
     * Builds the logout dialog once and reuses that same instance on later calls.
     */
    private CProgressDialog createLogoutProgressDialog() {
    	if (mLogoutProgressDialog == null) {
    		mLogoutProgressDialog = new CProgressDialog(this);
    		mLogoutProgressDialog
	        .setMessage((String) this.getResources().getString(
    			R.string.logout_please_wait));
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
    
	/**
	 * removeDialog rather than dismiss, so the next showWaitDialog goes through onCreateDialog
	 * again.
	 */
	private void dismissWaitDialog() {
		removeDialog(LOGIN_DIALOG);
	}

	private void showWaitDialog() {
		showDialog(LOGIN_DIALOG);
	}
	
	/**
	 * Builds the verify-code dialog on first use; later calls only clear the typed code. Submit
	 * sends the typed text as bytes for loginUin, cancel sends null, and refresh requests a new
	 * picture.
	 */
	private void createChkImaDialog() {
		if (mChkImgDlg != null) {
			mChkImgDlg.clearContent();
		} else {
			mChkImgDlg = DialogBuilder.buildVerifyCodeDialog(this,
					R.string.input_verify_code, R.string.submit_verify_code,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int arg1) {
							LoginVerifyCodeDialog loginDialog = (LoginVerifyCodeDialog) dialog;

							WnsManager.submitVerifyCode(loginUin, loginDialog
									.getContent().getBytes());
							dialog.dismiss();
						}
					});

			mChkImgDlg.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int arg1) {
							LogUtil.d("NegativeButton onClicked");
							WnsManager.submitVerifyCode(loginUin, null);
							dialog.dismiss();
						}
					});

			mChkImgDlg.getRefreshBtn().setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							WTLoginManager.getInstance().RefreshPictureData(
									loginUin);
						}
					});
		}
	}

    /**
     * Example: saved [A, B] with current C gives [A, B, C]; if the current account is A, the list
     * stays [A, B].
     */
    private void initListView() {
		Boolean currentUserIsRememberAccount = false;
		showUserList = new ArrayList<UserInfo>();
		showUserList.addAll(mAccountList);
		WnsType.UserInfo currentUserInfo = WnsManager.getCurrentUserInfo();
		if (currentUserInfo != null) {
			currentUin = currentUserInfo.getUin();
			for (int i = 0; i < mAccountList.size(); i++) {
				final UserInfo userInfo = mAccountList.get(i);
				if (userInfo.getUin().equals(currentUin)) {
					currentUserIsRememberAccount = true;
					break;
				}
			}
			if (!currentUserIsRememberAccount) {
				// false marks the added entry as having no saved password, so tapping it opens
				// LoginActivity instead of switching directly.
				UserInfo addCurrentUserInfo = new UserInfo(currentUin, false,
						currentUserInfo.getNickName());
				showUserList.add(addCurrentUserInfo);
			}
		}
		adapter = new AccountLoginAdapter(this, showUserList,
				R.layout.mul_account_login, TYPE_LOGIN_ACTIVITY,
				mShowTipHandler);

		// The footer has its own click listener, which opens the login page for adding another
		// account.
		View footerView = View.inflate(this,
				R.layout.footer_login_another_account, null);
		footerView.setOnClickListener(new LogoutBtnListener());
		mAccountListView.addFooterView(footerView);
		mAccountListView.setAdapter(adapter);
		mAccountListView.setOnItemClickListener(mListViewOnItemClickListener);
		adapter.notifyDataSetChanged();
	}
    
	/**
	 * Login and logout callbacks post here, so toasts and list refreshes run on the handler's
	 * thread.
	 */
	private Handler mShowTipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RES_STRING: {
				String tips = (String) msg.obj;
				CToast.makeText(AccountSwitchActivity.this, tips,
						0).show();
			}
				break;
			case LOGIN_SUCCESS:
				CToast.makeText(AccountSwitchActivity.this, R.string.login_success,
						0).show();
				break;
			case DATA_CHANGED:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		super.handleMessage(msg);
		}
	};
 
    private AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Position indexes showUserList directly; the list adds no header views.
			UserInfo user = showUserList.get(position);
			if (!NetUtil.hasAvailableNet()) {
				DialogFactory
						.getFactory()
						.createSettingNetDialog(AccountSwitchActivity.this,
								R.string.retry_after_check_network).show();
			} else {
				WnsType.UserInfo currentUserInfo = WnsManager
						.getCurrentUserInfo();
				// loginFlag is false only while a logout/login switch is in flight, so taps during
				// a switch do nothing.
				if (loginFlag) {
					lastLoginedUserInfo = currentUserInfo;
					if (!user.getUin().equals(
							lastLoginedUserInfo.getUin())) {
						mAccount = lastLoginedUserInfo.getNickName();
						if (user.isRememberPassword()) {
							showWaitDialog();
							loginUin = user.getUin();
							// loginFlag is cleared only when a logout is actually started with a
							// non-empty nickname.
							if(mAccount != null && !mAccount.equals("")){
								loginFlag = false;
								WTLoginManager.getInstance().logout(mAccount,
										wnsSwitchListener);
								LogUtil.d("uin logout");
							}
						} else {
							// 如果没保存过密码，跳转到登录页面
							Intent intent = new Intent(
									AccountSwitchActivity.this,
									LoginActivity.class);
							intent.putExtra("jump_activity",
									AccountSwitchActivity.class);
							intent.putExtra("isRememberPassword", false);
							intent.putExtra("uin", user.getUin());
							startActivity(intent);
							finish();
						}
					} else {
						// Tapping the account that is already logged in just shows a toast.
						CToast.makeText(
								AccountSwitchActivity.this,
								"已经使用该帐号登录",
								0).show();
					}
				}
			}
		}
	};
	
	private WnsLogoutListener wnsSwitchListener = new WnsLogoutListener() {
		// Unregisters push for the old account, then auto-logs in the chosen uin; the result
		// arrives in AccountSwitchLoginListener.
		public void OnLogoutSuccess(int result) {
			QQCalendarPushManager.getInstance().unregisterTPushService();
			try {
				WTLoginManager.getInstance().autoLogin(loginUin,
						new AccountSwitchLoginListener());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void OnLogoutFailed(int result) {
			LogUtil.d("onLogoutFailed code = " + result);
			Message msg = mShowTipHandler.obtainMessage();
			msg.what = MSG_RES_STRING;
			msg.obj = getResources().getString(R.string.logout_fail);
			mShowTipHandler.sendMessage(msg);			
			// Re-enables taps and drops the wait dialog, since no login will follow a failed
			// logout.
			loginFlag = true;
			dismissWaitDialog();
		}
	};

	/**
	 * Adds a rollback to the base failure handling: after reporting and toasting, it fast-logs
	 * back into lastLoginedUserInfo.
	 */
	class AccountSwitchLoginListener extends WnsSwitchLoginListener{

		public AccountSwitchLoginListener() {
		}

		public void onLoginFailed(int reason) {
			ClickFlowManager.getInstance().
			reportEvent("android.multiaccount.switch.failed");// 上报切换失败
			super.onLoginFailed(reason);
			// 登录失败的时候没跳转，所以自动登录回原登录帐号
			if(lastLoginedUserInfo != null){
				// loginUin is reset so a verify-code prompt during rollback submits for the
				// original account.
				loginUin = lastLoginedUserInfo.getUin();
				WTLoginManager.getInstance().autoFastLogin(
						lastLoginedUserInfo.getUin(), new WnsLoginListener() {
							public void onLoginSuccess(int result) {
								loginFlag = true;
								dismissWaitDialog();
							}

							// If the rollback login also fails, the failure reason is handed to
							// LoginActivity and this screen closes.
							public void onLoginFailed(int reason) {
								Intent intent = new Intent(
										AccountSwitchActivity.this,
										LoginActivity.class);
								intent.putExtra("login_failed_result", reason);
								startActivity(intent);
								finish();
							}

							public void onVerifyCode(byte[] codeBmpData) {
								createChkImaDialog();
								mChkImgDlg.setVerifyImageDrawable(codeBmpData);
								mChkImgDlg.show();
							}
						});
			}
		}		
	}
	
	/**
	 * Success path: it reports the event, re-enables taps, removes the wait dialog, shows a toast,
	 * starts calendar and subscription sync, counts the login, tags crash reports with the new
	 * uin, and finally refreshes the list.
	 */
	class WnsSwitchLoginListener implements WnsLoginListener{

		public void onLoginSuccess(int result) {
			ClickFlowManager.getInstance().
			reportEvent("android.multiaccount.switch.success");// 上报切换成功
			loginFlag = true;
			dismissWaitDialog();
			mShowTipHandler.sendEmptyMessage(LOGIN_SUCCESS);
			SyncManager.getInstance().run();//登陆成功后开始同步
			new SubscriptionDataLoader().sync();
			StatisticsManager.getInstance().incLogin();
			CrashReport.setUserId(AppContext.getApp(), WTLoginManager
					.getInstance().getUin());
			mShowTipHandler.sendEmptyMessage(DATA_CHANGED);
		}

		/**
		 * Only shows a toast here; loginFlag and the wait dialog are left for the subclass's
		 * rollback to handle.
		 */
		public void onLoginFailed(int reason) {
			Message msg = mShowTipHandler.obtainMessage();
			msg.what = MSG_RES_STRING;
			if(reason ==15){//登陆失败：用户更改了QQ密码
				msg.obj = getResources().getString(R.string.login_error_user_change_password);
			}else{
				msg.obj = getResources().getString(R.string.login_failed);
			}
			mShowTipHandler.sendMessage(msg);
		}

		/**
		 * Server asked for a picture code: the dialog is reused or built, filled with the image
		 * and shown.
		 */
		public void onVerifyCode(byte[] codeBmpData) {
			createChkImaDialog();
			mChkImgDlg.setVerifyImageDrawable(codeBmpData);
			mChkImgDlg.show();
		}		
	}
	
	/**
	 * Footer action that opens LoginActivity with its toggle button hidden and this activity as
	 * the jump target.
	 */
	class LogoutBtnListener implements View.OnClickListener {
        public void onClick(View v) {
            // 跳转到登录页
			Intent intent = new Intent(AccountSwitchActivity.this,
					LoginActivity.class);
			intent.putExtra("toggleButtonVisibility", false);
			intent.putExtra("jump_activity", AccountSwitchActivity.class);
			startActivity(intent);
			finish();
		}
    }
	
	/**
	 * Top bar action that opens the account editor only while a user is logged in.
	 */
	View.OnClickListener editClickListener = new View.OnClickListener(){

		public void onClick(View v) {
			if(WnsManager.hasLogined()){
				Intent intent = new Intent(AccountSwitchActivity.this, 
						AccountEditActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
	};
	
	/**
	 * Mode value passed to the AccountLoginAdapter constructor.
	 */
	private final static int TYPE_LOGIN_ACTIVITY = 2;
	/**
	 * true when no switch is running; see the item click listener.
	 */
	private boolean loginFlag = true;
	
}
