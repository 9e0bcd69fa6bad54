/*
 * Builds the settings screen, wires each row to a listener that opens another screen, and runs app
 * update checks in two modes. A tap on the update row passes disk, network and in-progress checks,
 * then posts HANDLE_CHECK_UPDATE to mHandler. mHandler shows a progress toast and asks the
 * application's VersionCtroller to check; its callback posts SHOW_UPDATE_DIALOG or NO_NEED_UPDATE
 * back. onResume runs a quiet check whose callback only posts SHOW_HAS_NEW_VERSION_FLAG to reveal
 * a tip view. isChecking is shared by the tap path, the handler and an 8-second timeout, and
 * mDestroyed stops handler work after onDestroy.
 */
package com.tencent.qqcalendar.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.FilePathProvider;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.UpdateInfoDialog;
import com.priridor.app.VersionCtroller;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.net.URLEncoder;

public class SettingActivity extends BaseActivity {

    private TextView mUinText = null;
    private LinearLayout mAccountManager = null;
    private LinearLayout mBaseSetting = null;
    private LinearLayout mGameSetting = null;
    private LinearLayout mAbout = null;
    private LinearLayout mProblemFeedback = null;
    private LinearLayout mProductDescription = null;
    private LinearLayout mFlowStat = null;
    private LinearLayout mFriendRemindBlackList;
    // for update
    private CToast processToast;
    private CToast resultToast;
    private Handler mHandler;
    private SharedPreferencesCache mCache;
    /**
     * Set only by the update-row tap and cleared by the result messages or the timeout, so a
     * second tap during a check is ignored; the quiet check in onResume never sets it.
     */
    private boolean isChecking = false;// 是否处于升级检测的状态
    /**
     * Kept apart from mHandler, and onDestroy clears both queues so the pending timeout runnable
     * is dropped with the activity.
     */
    private Handler updateTimeoutHandler = new Handler();
    /**
     * Set in onDestroy; handleMessage checks it so a callback arriving after destruction does not
     * touch views or show dialogs.
     */
    private boolean mDestroyed = false;
    /**
     * Assigned in checkUpdate from the application before each check starts, so the callbacks that
     * read needUpdate and the dialog getters see the instance that ran the check.
     */
    private VersionCtroller versionCtroller;
    /**
     * Used only for user-started checks; onResume passes its own listener instead.
     */
    private VersionCtroller.CheckUpdateListener updateListener;

    /**
     * Message codes handled by mHandler: 101 starts a check, 102 and 103 end a user check with a
     * dialog or a toast, 104 shows the new-version tip without touching isChecking.
     */
    private static final int HANDLE_CHECK_UPDATE = 101;
    private static final int SHOW_UPDATE_DIALOG = 102;
    private static final int NO_NEED_UPDATE = 103;
    private static final int SHOW_HAS_NEW_VERSION_FLAG = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WTLoginManager.getInstance().autoGetWtLoginSt();

        this.setContentView(R.layout.setting);
        addBackClickListener();

        mAccountManager = (LinearLayout) this.findViewById(R.id.setting_account_manager);
        mAccountManager.setOnClickListener(new AccountManagerClickListener());
        mProblemFeedback = (LinearLayout) this.findViewById(R.id.setting_problem_feedback);
        mProblemFeedback.setOnClickListener(new ProblemFeedbackClickListener());
        mProductDescription = (LinearLayout) this.findViewById(R.id.setting_product_description);
        mProductDescription.setOnClickListener(new ProductDescriptionClickListener());
        mBaseSetting = (LinearLayout) this.findViewById(R.id.setting_base);
        mBaseSetting.setOnClickListener(new BaseSettingClickListener());
        mGameSetting = (LinearLayout) this.findViewById(R.id.setting_game);
        mGameSetting.setOnClickListener(new GameSettingClickListener());
        mFlowStat = (LinearLayout) this.findViewById(R.id.flow_statistics);
        mFlowStat.setOnClickListener(new FlowStatClickListener());
        mAbout = (LinearLayout) this.findViewById(R.id.setting_about);
        mAbout.setOnClickListener(new AboutClickListener());
        mFriendRemindBlackList = (LinearLayout)findViewById(R.id.friend_remind_blacklist);
        mFriendRemindBlackList.setOnClickListener(new FriendRemindBlackListListener());
        LinearLayout updateVersion = (LinearLayout)findViewById(R.id.update_version);
        updateVersion.setOnClickListener(new UpdateVersionClickListener());

        // Both are created here, before onResume runs its first check, whose callback posts
        // through mHandler.
        initCheckUpdateHandler();
        initCheckUpdateCompleteListener();
    }

    private void initCheckUpdateCompleteListener() {
        // Posts rather than acting directly, so the dialog or toast is handled on mHandler's
        // thread, where the mDestroyed guard also applies.
        updateListener = new VersionCtroller.CheckUpdateListener() {
            @Override
            public void onCheckUpdateComplete() {
                if (versionCtroller.needUpdate()) {
                    Message msg = mHandler.obtainMessage(SHOW_UPDATE_DIALOG);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(NO_NEED_UPDATE);
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    private void initCheckUpdateHandler() {
        // Created in onCreate with no looper argument, so it uses the main thread's looper and all
        // view work below runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mDestroyed) {
                    return;
                }
                switch (msg.what) {
                    case HANDLE_CHECK_UPDATE:
                        handleCheckUpdate();
                        break;
                    case SHOW_UPDATE_DIALOG:
                        showUpdateDialog();
                        // Clearing isChecking re-enables the update row; if the 8-second timeout
                        // already cleared it and toasted, a late result still shows its dialog or
                        // toast.
                        isChecking = false;
                        break;
                    case NO_NEED_UPDATE:
                        noNeedUpdate();
                        isChecking = false;
                        break;
                    // Leaves isChecking alone, since this message comes from the quiet onResume
                    // check, which never set it.
                    case SHOW_HAS_NEW_VERSION_FLAG:
                        hasNewVersion();
                        break;
                }
            }
        };
    }

    private void hasNewVersion() {
        View tip = findViewById(R.id.has_new_version_tip);
        tip.setVisibility(View.VISIBLE);
        // Tapping the tip reuses SHOW_UPDATE_DIALOG, which reads versionCtroller as left by the
        // last check and also clears isChecking.
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage(SHOW_UPDATE_DIALOG);
                mHandler.sendMessage(msg);
            }
        });
    }

    private void showUpdateDialog() {
        // A progress toast from a user-started check is cancelled before the dialog shows; on the
        // tip path it may still be null.
        if (processToast != null) {
            processToast.cancel();
        }

        UpdateInfoDialog.Builder dialogBuilder = new UpdateInfoDialog.Builder(this);
        dialogBuilder.setAppName(versionCtroller.getAppName())
                .setVersionName(versionCtroller.getLastestVersionName()).hideRemindUpdate()
                .setMessage(versionCtroller.getUpdateInfo())
                .setTitle(R.string.update_found_new_version)
                .setNegativeButton(R.string.update_cancel_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.update_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Hands the update itself to VersionCtroller; the dialog is dismissed
                        // whichever button is pressed.
                        versionCtroller.processUpdate();
                        dialog.dismiss();
                    }
                });
        Dialog noticeDialog = dialogBuilder.create();
        noticeDialog.show();
    }

    private void noNeedUpdate() {
        showResultMessage();
    }

    private void showResultMessage() {
        // Made once on first use and reused on later no-update results.
        if (resultToast == null) {
            resultToast = CToast.makeText(this, R.string.no_new_version_available,
                    Toast.LENGTH_LONG);
        }
        resultToast.show();
    }

    private void showProcessMessage() {
        // Kept in a field so showUpdateDialog can cancel it when a result arrives.
        if (processToast == null) {
            processToast = CToast
                    .makeText(this, R.string.is_checking_new_version, Toast.LENGTH_LONG);
        }
        processToast.show();
    }

    /**
     * Runs from HANDLE_CHECK_UPDATE on the main thread; isChecking was already set by the tap.
     */
    private void handleCheckUpdate() {
        showProcessMessage();
        checkUpdate(updateListener);
    }

    private void checkUpdate(final VersionCtroller.CheckUpdateListener listener) {
        // Fetched on every call; versionCtroller must be assigned before its checkUpdate so the
        // callback can read it.
        BaseApp app = (BaseApp) getApplication();
        mCache = app.getPreferencesCache();
        versionCtroller = app.getVersionCtroller();
        versionCtroller.checkUpdate(listener);

        // 发送消息，如果daly之后仍然没有处理完毕，则提示检测更新超时
        updateTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isChecking) {
                    isChecking = false;
                    CToast.makeText(SettingActivity.this, R.string.check_update_time_out,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, 8000);
    }

    /**
     * Called from onResume so the row reflects logins or account switches made in screens opened
     * from here.
     */
    private void initAccountInfo() {
        // Looked up once and cached across resumes.
        if (mUinText == null) {
            mUinText = (TextView)this.findViewById(R.id.setting_account_uin);
        }

        LogUtil.d("init account info");

        if (WTLoginManager.getInstance().hasLogined()) {
            LogUtil.d("LogUtilin");
            String nickName = WTLoginManager.getInstance().getUserAccount();
            // With a logged-in user but a null account, the previous text stays.
            if (nickName != null) {
                mUinText.setText(nickName);
            }
        } else {
            mUinText.setText(R.string.setting_account_not_logined);
        }

        LogUtil.d("init account info 1");

    }

    /**
     * 获得问题反馈web页面的Url地址
     */
    @SuppressWarnings("deprecation")
    private String getProblemFeedBackUrl() {
        String sUrl = "";
        // The session id is URL-encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset, and placed in the sid query parameter of a fixed help page
        // address.
        String sId = WTLoginManager.getInstance().getCurrentUserSid();
        sUrl = String.format(
                "https://faq.example/g/faqstatic/html/1_2601_2605.html?sid=%s&aid=kftemplate&tid=dindex&pid=430&from=index&plat=android",
                URLEncoder.encode(sId));

        return sUrl;
    }

    @Override
    protected void onResume() {

        LogUtil.d("on resume");
        super.onResume();
        // Account text is refreshed on each resume before the quiet check starts.
        initAccountInfo();

        LogUtil.d("after on resume");

        // Quiet check: no progress toast and no message when no update is needed; a positive
        // result only reveals the tip view.
        checkUpdate(new VersionCtroller.CheckUpdateListener() {
            @Override
            public void onCheckUpdateComplete() {
                if (versionCtroller.needUpdate()) {
                    Message msg = mHandler.obtainMessage(SHOW_HAS_NEW_VERSION_FLAG);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set before clearing the queues so any message that still reaches handleMessage returns
        // early.
        mDestroyed = true;
        // A null token removes every pending runnable and message on that handler, including the
        // 8-second timeout.
        updateTimeoutHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class ProblemFeedbackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(SettingActivity.this, SLWebkitActivity.class);
            // Extras for SLWebkitActivity: the feedback page address built from the current
            // session id, and a title from resources.
            i.putExtra("actionbtn", "true");
            i.putExtra("url", getProblemFeedBackUrl());
            i.putExtra("title", getResources().getString(R.string.problem_feedback_title));
            SettingActivity.this.startActivity(i);
        }

    }

    class ProductDescriptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(SettingActivity.this, UsageIntroduceActivity.class);
            SettingActivity.this.startActivity(i);
            // Unlike the other rows, this one closes the settings screen after launching.
            SettingActivity.this.finish();
        }

    }

    class AboutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(SettingActivity.this, AboutActivity.class);
            SettingActivity.this.startActivity(i);
        }
    }

    class AccountManagerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            // Logged-in users go to account switching, others to login.
            if (WTLoginManager.getInstance().hasLogined()) {
                intent.setClass(SettingActivity.this, AccountSwitchActivity.class);
            } else {
                intent.setClass(SettingActivity.this, LoginActivity.class);
            }
            SettingActivity.this.startActivity(intent);
        }

    }

    class BaseSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(SettingActivity.this, BaseSettingActivity.class);
            SettingActivity.this.startActivity(intent);
        }

    }

    class GameSettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            if (WTLoginManager.getInstance().hasLogined()) {
                intent.setClass(SettingActivity.this, GameSettingActivity.class);
            } else {
                intent.setClass(SettingActivity.this, LoginActivity.class);
                // Class objects are Serializable, so the requested screen travels to LoginActivity
                // under jump_activity, the same way FriendRemindBlackListListener does it.
                intent.putExtra("jump_activity", GameSettingActivity.class);
            }
            SettingActivity.this.startActivity(intent);

        }

    }

    class FlowStatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(SettingActivity.this, FlowStatistics.class);
            SettingActivity.this.startActivity(i);
        }
    }

    private class FriendRemindBlackListListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            if (WTLoginManager.getInstance().hasLogined()) {
                intent.setClass(SettingActivity.this, CareRemindBlackListActivity.class);
            } else {
                intent.setClass(SettingActivity.this, LoginActivity.class);
                intent.putExtra("jump_activity", CareRemindBlackListActivity.class);
            }
            SettingActivity.this.startActivity(intent);
        }
    }

    class UpdateVersionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks run in order storage, then network, then the in-progress flag; the first
            // failure shows a short toast and stops.
            if (!FilePathProvider.makeSureDiskStorageAvailable()) {
                CToast.makeText(SettingActivity.this, R.string.not_enough_space_tips,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!NetUtil.hasAvailableNet()) {
                CToast.makeText(SettingActivity.this, R.string.login_toast_network_failed,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isChecking) {
                // Set here, before the message is handled, so a quick second tap is already
                // blocked.
                isChecking = true;
                Message msg = mHandler.obtainMessage(HANDLE_CHECK_UPDATE);
                mHandler.sendMessage(msg);
            }

        }
    }
}
