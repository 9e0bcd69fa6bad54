/*
 * Collects a QQ number and password, or lets the user pick a saved account from a dropdown, and
 * signs in through WTLoginManager. If a session already exists, it logs that session out first and
 * continues the login from the logout callback. Results reach WnsLoginUIListener: on success it
 * saves the account choice, starts syncs, may open a follow-up activity and finishes with
 * RESULT_OK; on failure it shows a tip, and on a challenge it shows the verification dialog. The
 * fields uin, autoLoginFlag and mRequesting carry state between the click handlers and these
 * callbacks.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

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
import com.tencent.wns.WnsError;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.List;

public class LoginActivity extends BaseActivity {

    private static final int LOGIN_DIALOG = 1;
    private static final int VERIFY_DIALOG = 2;
    private EditText mUinEditText = null;
    private View mAccountToggleButton = null;
    private EditText mPwdEditText = null;
    private CheckBox rememberAccount = null;
    private CheckBox rememberPassword = null;
    private Button mLoginBtn = null;
    private ImageView mClearPassword = null;
    /**
     * True when the login was started from the saved-account list and false when started by the
     * login button. It decides click-flow reporting, whether syncAccountInfo runs, and which login
     * call follows a logout.
     */
    private Boolean autoLoginFlag = false;
    /**
     * Set when a login is sent and cleared on failure, on verify-code cancel, on success and on
     * back. While it is set, the login button only shows a wait tip.
     */
    private boolean mRequesting = false;
    /**
     * Records whether showWaitDialog ran, so dismissWaitDialog calls removeDialog only for a
     * dialog that was shown.
     */
    private boolean login_dialog_created = false;
    private final int RES_ID = 0;
    private final int RES_STRING = 1;
    public static final int DELETE_ACCOUNT = 2;
    public static final String REQ_SUCC_JUMP_ACTIVITY = "jump_activity";
    public static final int LOGIN_FAILED = 4;
    public static final String PARAM_CLEAR_STATUS = "clear_status"; //登陆前是否清除状态
    public static final String LOGIN_FAILED_RESULT = "login_failed_result"; //登陆失败返回码
    private LoginVerifyCodeDialog mChkImgDlg = null; //验证码图象对话框
    private PopupWindow accountLoginWindow = null; //窗体对象
    private List<UserInfo> rememberAccountList = null; //所有记住的账户信息
    private MulAccountManager mulAccountManager = null;
    /**
     * Account being logged in, shared by the button handler, the list handler, the verify-code
     * dialog and the logout continuation. Each reads the field at the moment it runs.
     */
    private String uin;
    private AccountLoginAdapter adapter;

    public static final int MSG_RES_STRING = 3;

    /**
     * Shows toasts for the login callbacks; a no-argument Handler binds to the looper of the
     * thread that builds the activity. Message codes 0 to 4 are distinct: RES_STRING and
     * MSG_RES_STRING both show obj as text, and RES_ID shows arg1 as a string resource.
     */
    private Handler mTipsMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RES_ID: {
                    CToast.makeText_3(LoginActivity.this, msg.arg1, Toast.LENGTH_SHORT).show();
                }
                break;
                case RES_STRING: {
                    String tips = (String) msg.obj;
                    CToast.makeText_2(LoginActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
                break;
                // This handler is handed to AccountLoginAdapter in getContentListView. A
                // DELETE_ACCOUNT message closes the popup and refreshes the list.
                case DELETE_ACCOUNT: {
                    accountLoginWindow.dismiss();

                    //更新账号列表
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                case MSG_RES_STRING: {
                    String tips = (String) msg.obj;
                    CToast.makeText_2(LoginActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
                break;
                // A null obj falls back to the generic login_failed string; onCreate posts it that
                // way.
                case LOGIN_FAILED: {
                    if (msg.obj != null) {
                        CToast.makeText_2(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        CToast.makeText_3(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();

                    }

                }
                break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Only LOGIN_DIALOG builds a dialog; any other id returns null.
        switch (id) {
            case LOGIN_DIALOG:
                dialog = new CProgressDialog(this);
                ((CProgressDialog) dialog).setMessage(getResources().getString(R.string.login_please_wait));
                ((CProgressDialog) dialog).setIndeterminate(true);
                ((CProgressDialog) dialog).setCancelable(true);

                break;
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and all views are wired before super.onCreate runs at the end.
        setContentView(R.layout.login);

        mulAccountManager = MulAccountManager.getInstance();

        LogUtil.d("create address" + this);

        mUinEditText = (EditText) findViewById(R.id.loginUinEditText);  //qq号
        mPwdEditText = (EditText) findViewById(R.id.loginPwdEditText);  //密码
        mAccountToggleButton = findViewById(R.id.mAccountToggleButton);
        rememberAccount = (CheckBox) findViewById(R.id.rememberAccount);
        rememberPassword = (CheckBox) findViewById(R.id.rememberPassword);
        mLoginBtn = (Button) findViewById(R.id.loginButton);
        View wholeActivity = findViewById(R.id.logoutLinearLayout);

        wholeActivity.setOnClickListener(new HideSoftInputListener());

        // Any nonzero failure code passed in the intent shows the generic failure toast, because
        // the message carries no obj.
        if (getIntent().getIntExtra(LOGIN_FAILED_RESULT, 0) != 0) {
            mTipsMsgHandler.sendEmptyMessage(LOGIN_FAILED);
        }

        // The saved-account dropdown button is hidden when no accounts are stored or when the
        // caller passes toggleButtonVisibility=false.
        if (MulAccountManager.getInstance().getAccountList().size() == 0 || !getIntent().getBooleanExtra("toggleButtonVisibility", true)) {
            mAccountToggleButton.setVisibility(View.INVISIBLE);
        }

        mUinEditText.requestFocus();

        //将前一重登陆界面的qq号带过来
        if (!TextUtils.isEmpty(getIntent().getStringExtra("uin"))) {
            mUinEditText.setText(getIntent().getStringExtra("uin"));
            mPwdEditText.requestFocus();
        }

        mAccountToggleButton.setOnClickListener(mOnCheckChangeListener);
        mPwdEditText.addTextChangedListener(passwordChangeListener);

        // Set before checkboxListener is attached at the next step, so this initial check does not
        // fire that listener.
        rememberAccount.setChecked(true);

        rememberPassword.setEnabled(true);
        //通过intent传值决定是否记住密码
        rememberPassword.setChecked(getIntent().getBooleanExtra("isRememberPassword", true));

        rememberAccount.setOnCheckedChangeListener(checkboxListener);
        mLoginBtn.setOnClickListener(new LoginBtnClickListener());

        addBackClickListener(new LoginCancleBtnClickListener());

        // Runs after the views are set up, so any existing WT session is logged out before the
        // user can press login.
        clearLoginStatus();

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //检查是否需要清除状态
    public void clearLoginStatus() {
        // Only when the caller sets PARAM_CLEAR_STATUS, and only if a WT login is present, is the
        // current uin logged out; with no listener nothing follows.
        boolean clearLogin = getIntent().getBooleanExtra(PARAM_CLEAR_STATUS, false);

        if (clearLogin) {
            if (WTLoginManager.getInstance().hasLogined()) {
                LogUtil.d("clearLoginStatus");

                WTLoginManager.getInstance().logout(WTLoginManager.getInstance().getUin());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A verification dialog already built is reused with its input cleared, so the listeners set
     * here are attached only once. The submit button sends the typed text as bytes for the current
     * uin. Cancel sends null and frees the login button. The refresh button asks WTLoginManager
     * for a new picture.
     */
    private void createChkImaDialog() {
        if (null != mChkImgDlg) {
            mChkImgDlg.clearContent();
        } else {
            mChkImgDlg = DialogBuilder.buildVerifyCodeDialog(LoginActivity.this, R.string.input_verify_code, R.string.submit_verify_code,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginVerifyCodeDialog loginDialog = (LoginVerifyCodeDialog) dialog;
                            WnsManager.submitVerifyCode(uin, loginDialog.getContent().getBytes());
                            dialog.dismiss();
                        }
                    });
            mChkImgDlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LogUtil.d("NegativeButton onClicked");
                    WnsManager.submitVerifyCode(uin, null);
                    mRequesting = false;
                    dialogInterface.dismiss();
                }
            });

            mChkImgDlg.getRefreshBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WTLoginManager.getInstance().RefreshPictureData(uin);
                }
            });
        }

    }

    /**
     * Receives results for both password login and auto login, whichever way the request started.
     */
    class WnsLoginUIListener implements WnsLoginListener {

        @Override
        public void onLoginSuccess(int code) {

            if (autoLoginFlag) {
                ClickFlowManager.getInstance().reportEvent("android.dropdown.click.login.success");
            }

            // Any exception in this block is turned into a LOGIN_FAILED toast carrying the
            // exception message, and the activity then stays open.
            try {
                // Runs before the success tip, while the checkbox states still reflect the user's
                // choices for this login.
                syncAccountInfo();

                // 1 弹出登陆成功的提示
                sendTipsMsg(R.string.login_success);
                mRequesting = false;

                Intent reqIntent = getIntent();
                Bundle bundle = reqIntent.getExtras();

                // 触发一次同步
                SyncManager.getInstance().run();

                // 触发一次订阅数据同步
                new SubscriptionDataLoader().sync();

                // 统计
                StatisticsManager.getInstance().incLogin();

                hideRemindContentList();

                // When the caller passed a Class under REQ_SUCC_JUMP_ACTIVITY, that activity is
                // started with all of this intent's extras. FLAG_ACTIVITY_FORWARD_RESULT sends its
                // result back to this activity's caller.
                if (bundle != null && bundle.get(REQ_SUCC_JUMP_ACTIVITY) != null) {
                    Intent toCalIntent = new Intent();
                    toCalIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    toCalIntent.putExtras(getIntent());
                    toCalIntent.setClass(LoginActivity.this, (Class) bundle.get(REQ_SUCC_JUMP_ACTIVITY));
                    startActivity(toCalIntent);
                }

                // 注册崩溃情况的用户id
                CrashReport.setUserId(AppContext.getApp(), WTLoginManager.getInstance().getUin());

                // Finishing after setResult delivers RESULT_OK to whoever started the login
                // screen.
                setResult(RESULT_OK);

                LogUtil.d("callback address" + LoginActivity.this);

                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = mTipsMsgHandler.obtainMessage();
                msg.what = LOGIN_FAILED;
                msg.obj = e.getMessage();
                mTipsMsgHandler.sendMessage(msg);
            }

        }

        @Override
        public void onLoginFailed(int code) {
            if (autoLoginFlag) {
                ClickFlowManager.getInstance().reportEvent("android.dropdown.click.login.failed");
            }

            mRequesting = false;
            // sendTipsMsg also removes the progress dialog, so the failure ends the wait state.
            sendTipsWithWtLoginErrorCode(code);
        }

        @Override
        public void onVerifyCode(byte[] verifyCodeData) {
            LogUtil.d("onVerifyCode..");
            dismissWaitDialog();

            createChkImaDialog();

            // decode and refresh image to dialog
            mChkImgDlg.setVerifyImageDrawable(verifyCodeData);
            mChkImgDlg.show();
        }
    }

    /**
     * Code 15 is mapped to a local string resource; every other code uses the text from
     * WnsError.getErrorMessage.
     */
    private void sendTipsWithWtLoginErrorCode(int errCode) {
        String message;
        if (errCode == 15) {
            message = getResources().getString(R.string.login_error_user_change_password);
        } else {
            message = WnsError.getErrorMessage(errCode);
        }
        sendTipsMsg(message);
    }

    private void dismissWaitDialog() {
        if (login_dialog_created) {
            removeDialog(LOGIN_DIALOG);
            login_dialog_created = false;
        }
    }

    private void showWaitDialog() {
        login_dialog_created = true;
        showDialog(LOGIN_DIALOG);
    }

    /**
     * Both sendTipsMsg overloads remove the progress dialog before posting, so every tip also ends
     * the visible wait.
     */
    private void sendTipsMsg(int strId) {
        Message msg = mTipsMsgHandler.obtainMessage(RES_ID, strId, 0);
        dismissWaitDialog();
        mTipsMsgHandler.sendMessage(msg);
    }

    private void sendTipsMsg(String tips) {
        Message msg = mTipsMsgHandler.obtainMessage(RES_STRING, tips);
        dismissWaitDialog();
        mTipsMsgHandler.sendMessage(msg);
    }

    /**
     * The checks run in order: network, an in-flight request, an empty QQ number, then an empty
     * password. Each check shows a dialog or tip and returns without starting a login.
     */
    class LoginBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetUtil.hasAvailableNet()) {
                DialogFactory.getFactory().createSettingNetDialog(LoginActivity.this, R.string.retry_after_check_network).show();
                return;
            }

            if (mRequesting) {
                sendTipsMsg(R.string.login_please_wait);
                return;
            }

            uin = mUinEditText.getText().toString();
            if (null == uin || uin.equals("")) {
                sendTipsMsg(R.string.login_input_qq);
                return;
            }

            String pwd = mPwdEditText.getText().toString();
            if (null == pwd || pwd.equals("")) {
                sendTipsMsg(R.string.login_input_password);
                return;
            }

            // The wait dialog is shown before the request, so an immediate callback finds it to
            // remove.
            showWaitDialog();
            mRequesting = true;
            autoLoginFlag = false;

            // With no session the password login starts directly. Otherwise the current uin is
            // logged out first, and wnsLogoutListener starts the login once that succeeds.
            if (!WTLoginManager.getInstance().hasLogined()) {
                // 本地未检测到登陆标识

                WTLoginManager.getInstance().loginWithPasswd(uin, pwd, new WnsLoginUIListener());
            } else {
                // 本地已检测到登陆标识
                WTLoginManager.getInstance().logout(WnsManager.getCurrentUin(), wnsLogoutListener);

            }

        }
    }

    /**
     * Continues a login that had to log out an existing session first; both the button and the
     * saved-account list use it.
     */
    private WnsLogoutListener wnsLogoutListener = new WnsLogoutListener() {

        @Override
        public void OnLogoutSuccess(int code) {

            // The push service registration is dropped for the account being logged out before the
            // new login begins.
            QQCalendarPushManager.getInstance().unregisterTPushService();

            try {
                // The list path uses autoLogin with the uin chosen from the list. The button path
                // reads both text fields again at this point, so an edit made during logout is
                // what gets sent.
                if (autoLoginFlag) {

                    WTLoginManager.getInstance().autoLogin(uin, new WnsLoginUIListener());

                } else {

                    WTLoginManager.getInstance().loginWithPasswd(mUinEditText.getText().toString(),
                            mPwdEditText.getText().toString(), new WnsLoginUIListener());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void OnLogoutFailed(int code) {
            // A failed logout ends the wait, clears mRequesting and shows a tip.
            LogUtil.d("onLogoutFailed code = " +  code);{
                mRequesting = false;
                dismissWaitDialog();
                Message msg = mTipsMsgHandler.obtainMessage();
                msg.what = MSG_RES_STRING;
                msg.obj = LoginActivity.this.getResources().getString(R.string.logout_fail);
                mTipsMsgHandler.sendMessage(msg);
            }
        }

    };

    /**
     * Back in the title area hides the keyboard and then goes through onBackPressed, so it follows
     * the same exit rules.
     */
    class LoginCancleBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            hideSoftInput();
            LoginActivity.this.onBackPressed();
        }
    }

    //记住密码同步帐号信息
    private void syncAccountInfo() {
        // Runs only for password logins; auto logins from the list leave the stored accounts
        // unchanged.
        if (!autoLoginFlag) {
            boolean isExsit = false;    //标记当前账号存不存在
            List<UserInfo> list = mulAccountManager.getAccountList(); //获取所有账户信息

            // uin is replaced by the QQ number the login manager reports for the signed-in
            // account.
            uin = WTLoginManager.getInstance().getUin(); //获取当前qq号
            if (rememberAccount.isChecked()) { //如果选中
                for (UserInfo info : list) {
                    // A matching entry is deleted and added again, so its remember-password flag
                    // and nickname match this login. The loop breaks right after changing the
                    // list, so iteration never resumes over it.
                    if (info.getUin().equals(uin)) { //如果当前账户存在
                        mulAccountManager.deleteAccountInfoFromList(info); //删除此账户

                        UserInfo mUserInfo = new UserInfo(uin, rememberPassword.isChecked(),
                                WnsManager.getCurrentUserInfo().getNickName()); //新建当前帐号信息

                        mulAccountManager.addAccountInfoToList(mUserInfo); //添加当前账号信息
                        isExsit = true; //设置当前账号存在的标记
                        break;
                    }
                }
                // A new account is stored with the same fields; a failure here, for example while
                // reading the nickname, is only printed and the login still succeeds.
                if (!isExsit) {
                    try {
                        UserInfo mUserInfo = new UserInfo(uin, rememberPassword.isChecked(),
                                WnsManager.getCurrentUserInfo().getNickName()); //新建当前帐号信息

                        mulAccountManager.addAccountInfoToList(mUserInfo); //添加当前账号信息

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // With remember-account unchecked, the first entry for this uin is removed so it
                // no longer appears in the dropdown.
                for (UserInfo info : list) {
                    if (info.getUin().equals(uin)) { //如果当前账户存在
                        mulAccountManager.deleteAccountInfoFromList(info); //删除此账户
                        break;
                    }
                }
            }

            mulAccountManager.writeAccountListToSharedPreferences(); //账号信息写回SharedPreferences
        }
    }

    //显示帐号列表
    private void showRemindContentList() {
        // The list is read again on each open, but the popup and its adapter are built only once,
        // from the list read the first time. An empty or null list shows nothing.
        rememberAccountList = mulAccountManager.getAccountList();
        if (rememberAccountList != null && !rememberAccountList.isEmpty()) {

            if (accountLoginWindow == null) {
                accountLoginWindow = createPopupWindow();
            }

            accountLoginWindow.showAsDropDown(mUinEditText, 0, 0);
        }
    }

    //切换帐号列表的显示与隐藏
    private View.OnClickListener mOnCheckChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One button both opens and closes the dropdown, depending on whether the popup is
            // showing.
            if (accountLoginWindow != null && accountLoginWindow.isShowing()) {
                hideRemindContentList();
            } else {
                showRemindContentList();
            }
        }
    };

    //在下拉列表显示时进行隐藏处理
    private void hideRemindContentList() {
        if (accountLoginWindow != null && accountLoginWindow.isShowing()) {
            accountLoginWindow.dismiss();
        }
    }

    private PopupWindow createPopupWindow() {
        ListView view = getContentListView();
        // The popup takes the full width and only the height its rows need.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_remind_tips));
        //设置popWindow的显示效果，这里是为了获得点击弹框外部，弹框消失的效果，如果不设置，则点击弹框外部，弹框不消失
        window.setFocusable(true);
        // Focusable together with outside-touchable lets the popup take input and close on an
        // outside tap.
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    private ListView getContentListView() {
        ListView listview = new ListView(this);
        // Assigns the adapter field as well, which the DELETE_ACCOUNT message uses to refresh the
        // list.
        adapter = new AccountLoginAdapter(this, rememberAccountList,
                R.layout.mul_account_select_item,
                1, mTipsMsgHandler);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(mListViewOnItemClickListener);
        return listview;
    }

    private AdapterView.OnItemClickListener mListViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            // Position indexes rememberAccountList, the same list the adapter was built from.
            final UserInfo userInfo = rememberAccountList.get(position);
            // A saved password allows login with no typing. autoLoginFlag makes the result skip
            // syncAccountInfo, and after a logout it makes the continuation call autoLogin. The
            // popup stays open until onLoginSuccess hides it.
            if (userInfo.isRememberPassword()) {
                showWaitDialog();

                uin = userInfo.getUin();
                autoLoginFlag = true;

                // A session is logged out only when the current uin is non-empty; otherwise no
                // login call is made on this path.
                if (!WnsManager.hasLogined()) {
                    WTLoginManager.getInstance().autoLogin(uin, new WnsLoginUIListener());
                } else {
                    final String mAccount = WnsManager.getCurrentUin();
                    if (mAccount != null && !mAccount.equals("")) {
                        WTLoginManager.getInstance().logout(mAccount, wnsLogoutListener);
                        LogUtil.d("uin logout");
                    }

                }

                LogUtil.d("item is click ready to login ");

            } else {
                // Without a saved password, the number is filled in and the password is cleared
                // for typing. Remember-account is checked again, which also re-enables the
                // remember-password box.
                LoginActivity.this.mUinEditText.setText(userInfo.getUin());
                mPwdEditText.setText("");
                mPwdEditText.requestFocus();
                rememberAccount.setChecked(true);

                accountLoginWindow.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Clearing mRequesting here means no in-flight login blocks the button if this screen is
        // shown again.
        mRequesting = false;

        //判断是否需要切换到calendar的主界面
        if (needBackToMain()) {
            backToApp();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class HideSoftInputListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the root layout hides the keyboard for whichever view has focus; with no
            // focused view nothing happens.
            InputMethodManager IMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (IMManager != null) {
                View v_ = getCurrentFocus();
                if (v_ != null)
                    IMManager.hideSoftInputFromWindow(v_.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows the account toggle button while the password field holds text and hides it otherwise.
     */
    TextWatcher uinChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(mPwdEditText.getText().toString())) { //文本框不为空
                mAccountToggleButton.setVisibility(View.VISIBLE);
            } else {
                mAccountToggleButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    TextWatcher passwordChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Typing into the password field shows the clear icon. The icon's click listener is
            // attached again on each change; a tap empties the field and hides the icon.
            if (!TextUtils.isEmpty(mPwdEditText.getText().toString())) { //如果文本框密码不为空
                mClearPassword = (ImageView) findViewById(R.id.clearPassword);
                mClearPassword.setVisibility(View.VISIBLE); //设置叉叉可见

                //叉叉监听
                mClearPassword.setOnClickListener(new View.OnClickListener() { //叉叉监听
                    @Override
                    public void onClick(View view) {
                        mPwdEditText.setText("");
                        mClearPassword.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    CompoundButton.OnCheckedChangeListener checkboxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Unchecking remember-account forces remember-password off and disables it. Checking
            // it again only enables the box, so remember-password must be checked again by hand.
            if (b) {
                rememberPassword.setEnabled(true);
            } else {
                rememberPassword.setChecked(false);
                rememberPassword.setEnabled(false);
            }
        }
    };
}
