/*
 * Serves as the common base for the app's screens. It pairs lifecycle hooks with analytics calls
 * and memory-recording calls, and it clears a notification named in the launching intent. It also
 * offers helpers that wire the title-bar back button, the top-bar action button and title, and a
 * ringtone picker dialog. The button helpers look up views in the current layout, so subclasses
 * must call setContentView before using them; a missing view is skipped rather than failing.
 * goToLogin checks a flag that onResume resets, which allows one login jump per foreground period.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.view.dialog.AbstractDialog;
import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.OnSuccessListener;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.StatisticsManager;
import com.tencent.qqcalendar.pojos.AlarmRingTone;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.widgt.RingToneDialog;

import java.util.List;

/**
 * 与界面一一对应的Activity
 */
public class BaseActivity extends Activity
{
    /**
     * 启动MainActivity的参数：回到首页
     */
    protected static final String PARAM_BACK_TO_MAIN = "back_to_main";

    /**
     * 是否允许跳转到登录界面，避免重复跳转
     */
    private boolean canGoToLogin = true;

	/*
	 * 跳转到登录界面
	 */
	public void goToLogin()
	{
		goToLogin(null);
	}
	
	/**
	 * Synchronized together with the canGoToLogin flag, so several callers reporting a lost login
	 * produce a single toast, a single LoginActivity start and a single finish; later calls do
	 * nothing until onResume sets the flag back to true.
	 */
	public synchronized void goToLogin(String msg)
	{
		if(canGoToLogin)
		{
			canGoToLogin = false;

			LogUtil.e("goto login activity");
			Intent i = new Intent();
			i.setClass(BaseActivity.this, LoginActivity.class);
			// A null message falls back to the built-in login prompt text.
			CToast.makeText_2(this, msg == null ? "您还未登录，请先登录" : msg, Toast.LENGTH_SHORT).show();

			startActivity(i);		
			finish();
		}
	}
	
    @Override
    protected void onResume()
    {
        // Re-arms the login jump each time the screen returns to the foreground.
        canGoToLogin = true;
        
        super.onResume();
        // The analytics resume runs after the superclass and is paired with the analytics pause in
        // onPause around every foreground period.
        AnalysisAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalysisAdapter.getInstance().onPause(this);
    }

    /**
     * 判断插件返回首页
     *
     * @return 如果传递了PARAM_BACK_TO_MAIN则返回true，否则返回false
     */
    protected boolean needBackToMain() {
        return getIntent().getBooleanExtra(PARAM_BACK_TO_MAIN, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Memory recording begins before the superclass onCreate and ends in onDestroy, so it
        // covers the whole lifetime of this activity instance.
        PerformanceManager.getInstance().recordBegin(this,
                PerformanceManager.PerformanceType.Memory);
        super.onCreate(savedInstanceState);
        clearNotification();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PerformanceManager.getInstance().recordEnd(this,
                PerformanceManager.PerformanceType.Memory);
    }

    protected void clearNotification()
    {
        // -1 marks a missing notification extra, so intents without one leave notifications
        // untouched.
        int id = getIntent().getIntExtra(
                "com.tencent.qqcalendar.util.ExtraVar.notification_id", -1);
        if (id != -1)
        {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.cancel(id);
            LogUtil.d("in cancel notification");
        }
    }

    /**
     * 为返回键增加响应，未指定监听器时关闭当前界面
     */
    protected void addBackClickListener(View.OnClickListener listener)
    {
        Button mBack = (Button) this.findViewById(R.id.btn_title_bar_back);
        if (mBack != null)
        {
        	// A given listener replaces the default; with null, the back button simply finishes
        	// this screen.
        	if(listener != null)
        	{
        		mBack.setOnClickListener(listener);
        	}
        	else
        	{
	            mBack.setOnClickListener(new View.OnClickListener()
	            {
	                public void onClick(View v)
	                {
	                    finish();
	                }
	            });
        	}
        }
    }

    protected void addBackClickListener()
    {
    	addBackClickListener(null);
    }    
    /**
     * 返回键：如当前任务只剩本界面则回到首页
     */
    protected void addBackToMainListener()
    {
        Button mBack = (Button) this.findViewById(R.id.btn_title_bar_back);
        if (mBack != null)
        {
            mBack.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    backToApp();
                }
            });
        }
    }

    /**
     * Asks for only the top running task. If this activity is the only one in it, leaving would
     * exit the app, so MainActivity is started first and counted as a start; in every case this
     * activity then finishes.
     */
    protected void backToApp()
    {
        ActivityManager manager = (ActivityManager) getApplication()
                .getSystemService(ACTIVITY_SERVICE);
        // 获取当前程序的信息
        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo current_info = info.get(0);
        int activities = current_info.numActivities;
        LogUtil.d("activities:" + activities);
        if (activities == 1)
        {
            // 当前activity为唯一的，需要返回主界面
            Intent i = new Intent();
            i.setClass(BaseActivity.this, MainActivity.class);
            startActivity(i);
            StatisticsManager.getInstance().incStart();
        }
        finish();
    }

    /**
     * 为顶部工具栏的操作按钮增加响应
     */
    protected void addTopbarActionListener(View.OnClickListener l)
    {
        Button actionBtn = (Button) findViewById(R.id.top_bar_action);
        if (actionBtn != null)
        {
            // A null listener leaves the button's existing handler in place.
            if (null != l)
            {
                actionBtn.setOnClickListener(l);
            }
        }
    }

    protected void disableTopbarActionBtn()
    {
        Button actionBtn = (Button) findViewById(R.id.top_bar_action);
        if (actionBtn != null)
        {
            actionBtn.setEnabled(false);
        }
    }

    protected void enableTopbarActionBtn()
    {
        Button actionBtn = (Button) findViewById(R.id.top_bar_action);
        if (actionBtn != null)
        {
            actionBtn.setEnabled(true);
        }
    }

    protected void addTopbarActionListener(int resid, View.OnClickListener l)
    {
        Button actionBtn = (Button) findViewById(R.id.top_bar_action);
        if (actionBtn != null)
        {
            // The background changes only together with a listener; a null listener leaves both
            // the handler and the background unchanged.
            if (null != l)
            {
                actionBtn.setOnClickListener(l);
                actionBtn.setBackgroundResource(resid);
            }
        }
    }

    protected void setTopbarTitle(String str)
    {
        TextView titleView = (TextView) findViewById(R.id.top_bar_title);
        if (titleView != null)
        {
            titleView.setText(str);
        }
    }

    /**
     * 点击铃声设置的时候，跳转到铃声设置的dialog
     * @param alarmRingToneToSave 用来保存最新铃声变化的对象
     * @param mSoundText 铃声变化后最新铃声文字显示的控件
     * @return 铃声设置的dialog
     */
    protected AbstractDialog createSoundDialog(
    		final AlarmRingTone alarmRingToneToSave, final TextView mSoundText)
    {
        // Delegates with sound type 0 and no success listener.
        return createSoundDialog(alarmRingToneToSave, mSoundText, 0, null);
    }

    /**
     * 这个函数可以定制dialog中默认加载的铃声
     * @param alarmRingToneToSave 用来保存最新铃声变化的对象
     * @param mSoundText 铃声变化后最新铃声文字显示的控件
     * @param soundType 定制铃声的类型
     * @return 铃声设置的dialog
     */
    protected AbstractDialog createSoundDialog(final AlarmRingTone alarmRingToneToSave, final TextView mSoundText, int soundType, final OnSuccessListener onSetListener)
    {
        // The picker opens with the alarm's current ringtone path already selected.
        RingToneDialog.Builder tabdialogBuilder = new RingToneDialog.Builder(this);
        tabdialogBuilder
        .setSelectionItem(alarmRingToneToSave.getPath())
        .setSoundType(soundType)
        .setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        RingToneDialog dlg = (RingToneDialog) dialog;
                        LogUtil.d("selectPath:" + dlg.getSelectedItem());
                        // On confirm, the selected path is written into the caller's AlarmRingTone
                        // object, so the caller sees the change through its own reference; the
                        // label is refreshed from that object before the optional listener is
                        // notified.
                        alarmRingToneToSave.setPath(dlg.getSelectedItem());
                        mSoundText
                        .setText(alarmRingToneToSave.getRingToneName(BaseActivity.this));
                        dialog.dismiss();
                        if(onSetListener != null)
                        {
                        	onSetListener.onSuccess(alarmRingToneToSave);
                        }
                    }
                })
        .setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });
        // The dialog is built but not shown here; the caller must show it.
        RingToneDialog d = (RingToneDialog) tabdialogBuilder.create();
        return d;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusView = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focusView != null)
        {
            inputMethodManager.hideSoftInputFromWindow(
                    focusView.getWindowToken(), 0);
        }
    }
}
