package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;

import com.tencent.common.view.dialog.CAlertDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.PropertyManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.wxapi.WeChatAPI;
import com.tencent.stat.StatConfig;
import com.priridor.wtlogin.WTLoginManager;

/**
 * 系统启动activity(显示欢迎界面)
 */
public class StartActivity extends Activity
{
    /**
     * Dialog id handled by onCreateDialog for the add-shortcut prompt; any other id falls through
     * to the platform default.
     */
    private final int DIALOG_ADD_SHORTCUT = 1;
    /**
     * Set only in onDestroy; it stops enterMainActivity from starting MainActivity from an
     * activity that is already destroyed, for example when the background task finishes late.
     */
    private boolean mFinished = false;
    
    @Override
    public void onCreate(Bundle savedInstancesState)
    {
        PerformanceManager.getInstance().recordBegin(this, PerformanceManager.PerformanceType.Memory);
        super.onCreate(savedInstancesState);
        setContentView(R.layout.startlayout);
        // init starts the background task before registerWeixin, so preparation and the SDK
        // registration overlap.
        init();
    	LogUtil.f().D("Done onCreate in StartActivity");
        // The channel id from PropertyManager is handed to StatConfig on every launch.
        String channel = PropertyManager.getInstance().getChannelID();
        StatConfig.setInstallChannel(channel);
    }

    
    private void init()
    {
    	TodoTask task = new TodoTask();
    	task.execute(0);
        registerWeixin();

    }
    
    private void registerWeixin()
    {
        // Any exception from the SDK is caught and printed, so startup continues without the
        // registration.
        try
        {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WeChatAPI.APPID);
            wxapi.registerApp(WeChatAPI.APPID);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
	/**
	 * Runs on the AsyncTask worker thread, so it must not touch views; the broadcast goes out
	 * through the application context, and the statistics record is counted and uploaded here.
	 */
	private void doPrepare() {
		BaseApp baseApp = (BaseApp) getApplication();
        baseApp.getSyncController().syncNow("SyncManager");
        baseApp.getVersionCtroller().runSync();

        Intent intentStart = new Intent();
        intentStart.setAction("com.tencent.qqcalendar.start");
        getApplicationContext().sendBroadcast(intentStart);
        // 数据统计
        StatisticsManager.getInstance().incStart();
        StatisticsManager.getInstance().uploadRecord();
        LogUtil.f().clear();
        
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		AnalysisAdapter.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalysisAdapter.getInstance().onPause(this);
	}

    private void goNextActivity() {
        // Called from onPostExecute, so this pauses the main thread for 500 ms and keeps the start
        // layout on screen at least that long after preparation.
        SystemClock.sleep(500);

        LogUtil.e("prepare44");
        // 上次启动的版本
        BaseApp application = ((BaseApp)getApplicationContext());
        // Read here only for the log line below; needShowIntroduction reads the same key again to
        // make the decision.
        String lastVersionName = application.getPreferencesCache().get(
                "app_first_run_flag");

        if (needShowIntroduction())
        {

            LogUtil.f().I(
                    "appversion changed:" + lastVersionName
                            + "->" + PhoneUtil.getCurrentVersionName());
            enterIntruductActivity();
        }
        else 
        {
            enterMainActivity();
        }
    }
    
    /**
     * With no stored version it returns true; with a stored version equal to the current one it
     * returns false; with a different one it shows the introduction only when WTLoginManager
     * reports no login. For example, stored A and current B while logged in gives false, so
     * MainActivity opens.
     */
    private boolean needShowIntroduction()
    {
        BaseApp application = ((BaseApp)getApplicationContext());
        String lastVersionName = application.getPreferencesCache().get(
                "app_first_run_flag");
        if(lastVersionName == null)
        {
            return true;
        }
        else if(lastVersionName.equals(PhoneUtil.getCurrentVersionName()))
        {
            return false;
        }
        else 
        {
            return !WTLoginManager.getInstance().hasLogined();
        }
        
    }

    private void enterIntruductActivity() {
        Intent intent = new Intent(
                this, UsageIntroduceActivity.class);
        intent.putExtra("first_run", true);
        overridePendingTransition(android.R.anim.fade_in, 
                android.R.anim.fade_out);
        startActivity(intent);
        // finish drops the launch screen from the back stack, so back from the introduction does
        // not return here.
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == DIALOG_ADD_SHORTCUT) {
            CAlertDialog.Builder builder = new CAlertDialog.Builder(this);
            // Both buttons end in enterIntruductActivity; confirm first adds the shortcut, cancel
            // only dismisses.
            builder.setIcon(R.drawable.logo)
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(R.string.dialog_title_add_shortcut)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    StartActivity.addShortcut(getApplicationContext());
                                    dialog.dismiss();
                                    enterIntruductActivity();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    enterIntruductActivity();
                                }
                            });
            dialog = builder.create();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;

    }

    /**
     * Builds the launcher's INSTALL_SHORTCUT broadcast: the target is the package's launch intent,
     * the name is the application label, and the icon is R.drawable.logo.
     */
    public static void addShortcut(Context cx) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortcutIntent = cx.getPackageManager()
                .getLaunchIntentForPackage(cx.getPackageName());

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        String title = null;
        // If the label lookup throws, the exception is dropped and title stays null, so the name
        // extra is sent as null.
        try {
            final PackageManager pm = cx.getPackageManager();
            title = pm.getApplicationLabel(
                    pm.getApplicationInfo(
                            cx.getPackageName(),
                            PackageManager.GET_META_DATA))
                    .toString();
        } catch (Exception e) {
        }

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // Asks the launcher not to add a second copy when a matching shortcut already exists.
        shortcut.putExtra("duplicate", false);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                cx,
                R.drawable.logo);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        cx.sendBroadcast(shortcut);
    }

    public void addShortcutToDesktop() {
    }

    /**
     * For any request and result code, stores the current version name as the last launched
     * version, so the next launch's needShowIntroduction returns false for it, then opens
     * MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((BaseApp) getApplicationContext()).getPreferencesCache().put(
                "app_first_run_flag", PhoneUtil.getCurrentVersionName());
        enterMainActivity();
    }

    private void enterMainActivity() {
        // Skips the launch once onDestroy has run.
        if (mFinished)
        {
            return;
        }
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(android.R.anim.fade_in, 
                android.R.anim.fade_out);
    }
    
    @Override
    protected void onDestroy() 
    {
    	PerformanceManager.getInstance().recordEnd(this, PerformanceManager.PerformanceType.Memory);
    	mFinished = true;
    	super.onDestroy();
    }
    /**
     * Type parameters are Integer input (the 0 passed in init is not read), Integer progress and a
     * String result that doInBackground always leaves null.
     */
    class TodoTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			doPrepare();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so starting activities from here is allowed.
			goNextActivity();
			super.onPostExecute(result);
		}
	}
}
