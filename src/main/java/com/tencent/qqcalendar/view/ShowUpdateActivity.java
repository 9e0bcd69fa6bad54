/*
 * Shows a titleless dialog-style screen that mirrors the progress of an update running in
 * QQUpdateService, and lets the user cancel that update or just close the screen. The service is
 * bound in onResume and unbound in onPause, so the screen listens only while visible. On
 * connection it reads the current progress once, then registers UpdateListener to receive later
 * progress and cancel callbacks. The first read and each callback write the same bar and
 * percentage label, and a progress of 100 or a cancel from the service finishes the activity.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.notification.QQUpdateService;
import com.tencent.qqcalendar.notification.aidl.IUpdateListener;
import com.tencent.qqcalendar.notification.aidl.IUpdator;
import com.tencent.qqcalendar.util.LogUtil;

public class ShowUpdateActivity extends Activity
{
    /**
     * Intent extra key for an optional title; when it is absent, the layout's own title text
     * stays.
     */
    public static final String UPDATE_TITLE = "com.tencent.qqcalendar.show_update_title";
    
    /**
     * Remote interface set in onServiceConnected; it is null until the first connection, which is
     * why the cancel and unregister paths check it.
     */
    private IUpdator mVersionUpdator = null;
    private UpdateListener mUpdateListener = null;
    /**
     * True only between a successful bindService call and the matching unbindService, so onPause
     * never unbinds a connection that was not made.
     */
    private boolean mBinded = false;
    private ServiceConnection mConn = null;
    private Intent serviceIntent = null;
    
    private Button btnCancel = null;
    private Button btnMin = null;
    private ProgressBar pbUpdate = null;
    private TextView tvProgress = null;
    /**
     * %d is the number and %% a literal percent sign, so a progress of 42 shows as "42%".
     */
    private final String format = "%d%%";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Memory recording begins here and ends in onDestroy, covering the activity's whole
        // lifetime.
        PerformanceManager.getInstance().recordBegin(this, PerformanceManager.PerformanceType.Memory);
        // requestWindowFeature must run before content is set, so it comes before super.onCreate
        // and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);        
       // init dialog ui
        this.setContentView(R.layout.show_update);
        
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnMin = (Button)findViewById(R.id.btnMin);
        pbUpdate = (ProgressBar)findViewById(R.id.pbUpdate);
        tvProgress = (TextView)findViewById(R.id.tvShowUpdateProgress);
        initTitleText();
        mUpdateListener = new UpdateListener();
        OnButtonClickListener listener = new OnButtonClickListener();
        btnCancel.setOnClickListener(listener);
        btnMin.setOnClickListener(listener);
        // The connection and the intent are built once here and reused by each bind in onResume.
        mConn = new UpdateServiceConnection();
        serviceIntent = new Intent(this, QQUpdateService.class);
        
    }

    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PerformanceManager.getInstance().recordEnd(this, PerformanceManager.PerformanceType.Memory);
    }



    private void initTitleText()
    {
        TextView titleText = (TextView) this.findViewById(R.id.tvAlertTitle);
        String title = getIntent().getStringExtra(UPDATE_TITLE);
        if(title != null)
        {
            titleText.setText(title);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(!mBinded)
        {
            // bindService returns false when the service cannot be bound; storing that result
            // means a failed bind is retried on the next resume and is never unbound.
            mBinded = bindService(serviceIntent, mConn,Service.BIND_AUTO_CREATE);
        }
        AnalysisAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause()
    {
        if(mBinded)
        {
            try
            {
                // Still null if the screen pauses before the connection callback has arrived.
                if(mVersionUpdator != null)
                {
                    // Unregister before unbinding so the service stops calling back into a hidden
                    // screen; a RemoteException is ignored so the unbind below still runs.
                    mVersionUpdator.unregisterListener();
                }
            }
            catch (RemoteException e)
            {
                
            }
            unbindService(mConn);
            // Reset so the next onResume binds again.
            mBinded = false;
        }
        super.onPause();
        AnalysisAdapter.getInstance().onPause(this);
    }



    private class OnButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Cancel asks the service to stop the update and then closes; the minimise button only
            // closes the screen and leaves the update running in the service.
            if (v.getId() == R.id.btnCancel)
            {
                try
                {
                    // 点击了取消按钮
                    if (mVersionUpdator != null)
                    {
                        mVersionUpdator.cancelUpdate();
                    }
                    finish();
                }
                catch (RemoteException e)
                {
                    // The screen still closes when the remote cancel call fails.
                    ShowUpdateActivity.this.finish();
                }
            }
            else if (v.getId() == R.id.btnMin)
            {
                // 点击了最小化按钮
                finish();
            }  
            
        }
        
    }
    
    /**
     * Binder stub handed to the service through registerListener; the service calls it on each
     * progress change and on cancel.
     */
    private class UpdateListener extends IUpdateListener.Stub
    {
        @Override
        public void progressUpdate(int progress) throws RemoteException
        {
            pbUpdate.setProgress(progress);
            tvProgress.setText(String.format(format,progress));
            // A progress of 100 counts as done, so the screen closes by itself when the update
            // completes.
            if(progress == 100)
            {
                finish();
            }
        }

        @Override
        public void progressCanceled() throws RemoteException
        {
            finish();
        }
        
    }
    
    private class UpdateServiceConnection implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Wraps the raw binder in an IUpdator proxy, the standard AIDL step before any remote
            // call.
            mVersionUpdator = IUpdator.Stub.asInterface(service);
            try
            {
                // 注册月progress 监听器
                int progress = mVersionUpdator.getCurrentProgress();
                pbUpdate.setProgress(progress);
                tvProgress.setText(String.format(format,progress));
                if (progress == 100)
                {
                    finish();
                }
                // The boolean result of the registration is only logged; nothing branches on it.
                boolean result = mVersionUpdator.registerListener(mUpdateListener);
                LogUtil.d("registerListener:" + result);
            }
            catch (Exception e)
            {
                // After any failure in the block above, the listener is unregistered and
                // registered once more; a RemoteException during this retry is dropped.
                try
                {
                    mVersionUpdator.unregisterListener();
                    mVersionUpdator.registerListener(mUpdateListener);
                }
                catch (RemoteException e1)
                {
                 
                }
              
            }	
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // The platform calls this when the service's process goes away, not on unbindService;
            // mBinded stays true, so onPause still unbinds.
            LogUtil.d("onServiceDisconnected:");
            try
            {
                mVersionUpdator.unregisterListener();
            }
            catch (RemoteException e)
            {
            }
            
        }
        
    }

}
