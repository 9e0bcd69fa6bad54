/*
 * Android service that passes its lifecycle events to PushServiceManager. Logging is set up before
 * any work is done. Starts go to serviceStartHandler, and the service asks to be restarted if
 * killed. On destroy it shuts the manager down, stops logging, resets the saved strategy item and
 * ends its own process.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.tpush.horse.Tools;
import com.tencent.android.tpush.logging.TLog;

/**
 * 推送服务
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only reach the service through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the init calls below so that later code, including
        // onDestroy, can get it back through getContext().
        PushServiceManager.setContext(getApplicationContext());
        TLog.init(getApplicationContext());
        TLog.v("TPush", "Service onCreate:" + getPackageName());
        PushServiceManager.getInstance().initApplication();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.init(getApplicationContext());
        // With START_STICKY, Android can restart the service with a null intent. Building an
        // explicit one keeps serviceStartHandler from receiving null.
        if (intent == null) {
            TLog.v("TPush", ">>> onStartCommand. intent is null, create one.");
            intent = new Intent(this.getApplicationContext(), PushService.class);
        }
        TLog.v("TPush", ">>> onStartCommand intent:" + intent + ",flags:" + flags + ",startId:" + startId);
        PushServiceManager.getInstance().serviceStartHandler(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TLog.w("keepAlive", "@@@ Service destroy:" + getPackageName());
        PushServiceManager.getInstance().serviceExit();
        TLog.stop();
        // The strategy item is reset only after the manager has exited.
        Tools.saveCurStrategyItem(PushServiceManager.getContext(), null);
        // Killing its own process drops all static state, so the next start runs onCreate from
        // scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

}
