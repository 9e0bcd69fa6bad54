/*
 * Shows the signed-in account and logs it out after the user confirms. The button opens a
 * confirmation dialog. Confirming passes the account and a listener to the login manager, then
 * shows a progress dialog. On success the listener cancels all notifications, closes the progress
 * dialog and finishes the activity. On failure it closes the dialog and posts the failure text to
 * a handler, which shows it as a toast.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.wns.WnsLogoutListener;
import com.tencent.qqcalendar.util.DialogBuilder;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.wtlogin.WTLoginManager;

public class LogoutActivity extends BaseActivity {
	  private static final int MSG_RES_STRING = 1;
	private TextView mLogoutUinTextView = null;
	private Button mLogoutBtn = null;
	private CProgressDialog mLogoutProgressDialog = null;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private final static int CONFIRM_LOGOUT = 0;
	private final static int LOGOUT_DIALOG = 1;
	private String mAccount = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.logout);
		mLogoutUinTextView = (TextView) findViewById(R.id.logoutUinTextView);
		// The account read once here is both displayed and later handed to logout, so the user
		// confirms the same account that gets logged out.
		mAccount = WTLoginManager.getInstance().getUserAccount();
		mLogoutUinTextView.setText(mAccount);
		mLogoutBtn = (Button) findViewById(R.id.logoutBtn);
		mLogoutBtn.setOnClickListener(new LogoutBtnListener());
		addBackClickListener();
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the two dialog constants falls through and returns null.
		Dialog dialog=null;
		if (id == CONFIRM_LOGOUT){
			DialogInterface.OnClickListener logoutListener= new  DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout is only requested for a non-empty account, and the progress dialog
					// is shown only then.
					if ((mAccount != null) && !mAccount.equals("")) {
						WTLoginManager.getInstance()
								.logout(mAccount, wnsLogoutListener);
						LogUtil.d("uin logout");
						dialog.dismiss();
						showDialog(LOGOUT_DIALOG);
					} else {
						dialog.dismiss();
					}
				}
			};
			// The confirmation text is the confirm_logout string formatted with the current
			// account.
			dialog = DialogBuilder.buildSimpleAlertDialog(this, String.format(getString(R.string.confirm_logout), mAccount), 
					logoutListener, null);
		}else if (id ==LOGOUT_DIALOG){
			LogUtil.d("showLogOutProgressDialog..");
			dialog= createLogoutProgressDialog();
		}
		return dialog;
	}
	
	/**
	 * Created lazily and kept in a field, so repeated showDialog calls reuse it and the logout
	 * listener can dismiss it later. It is cancelable, so the user can close it while logout is
	 * still pending.
	 */
	private CProgressDialog createLogoutProgressDialog(){
		if (mLogoutProgressDialog == null) {
			mLogoutProgressDialog = new CProgressDialog(this);
			mLogoutProgressDialog.setMessage(getResources().getString(R.string.logout_please_wait));
			mLogoutProgressDialog.setIndeterminate(true);
			mLogoutProgressDialog.setCancelable(true);
		}
		return mLogoutProgressDialog;
	}

	class LogoutBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showDialog(CONFIRM_LOGOUT);
		}

	}

	private Handler mShowTipHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RES_STRING: {
				String tips = (String) msg.obj;
				// The duration argument is passed as the literal 0.
				CToast.makeText(LogoutActivity.this, tips, 0).show();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private WnsLogoutListener wnsLogoutListener = new WnsLogoutListener() {
		public void OnLogoutSuccess(int uin) {
			LogUtil.d("onLogoutsuccess");
			// Wrapping cancelAll in the try keeps a failure there from skipping the dismiss and
			// finish below.
			try {
				NotificationManager mNotice = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
				mNotice.cancelAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissLogoutProgressDialog();
			LogoutActivity.this.finish();
		}

		public void OnLogoutFailed(int uin) {
			LogUtil.d("onLogoutFailed code = " + uin);
			dismissLogoutProgressDialog();
			// The failure text goes through mShowTipHandler, so the toast is shown on the thread
			// that built the activity's handler rather than the listener's calling thread.
			Message msg = mShowTipHandler.obtainMessage();
			msg.what = MSG_RES_STRING;
			msg.obj = getResources().getString(R.string.logout_fail);
			mShowTipHandler.sendMessage(msg);
		}
	};

	/**
	 * The null check covers a logout result that arrives before the progress dialog was ever
	 * created.
	 */
	private void dismissLogoutProgressDialog(){
		if (mLogoutProgressDialog != null) {
			mLogoutProgressDialog.dismiss();
		}
	}
}
