/*
 * Base activity that applies its own annotations during onCreate: layout, view fields and click
 * listeners first, then the method marked OnCreate. It records memory use from creation to
 * destruction and reports resume and pause to an analytics adapter. It also empties the shared
 * view cache on each resume. startActivityWithCallback stores a listener under a fresh request
 * code, so onActivityResult can send an OK result to the listener that started that launch.
 */
package com.tencent.qqcalendar.lighter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.qqcalendar.lighter.Lighter;
import com.tencent.qqcalendar.lighter.ReflectionUtil;
import com.tencent.qqcalendar.lighter.core.ILighterProcessor;
import com.tencent.qqcalendar.lighter.core.ViewCache;
import com.tencent.qqcalendar.lighter.exception.LighterReflectionException;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.util.LogUtil;

import java.lang.reflect.Method;

public class LighterActivity extends Activity {

    /**
     * Maps each request code to its listener. Entries are only ever added, so each launch from
     * this instance takes the next free code.
     */
    private SparseArray<OnActivityResultListener> callbackListenerMap = new SparseArray<OnActivityResultListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerformanceManager.getInstance().recordBegin(this, PerformanceManager.PerformanceType.Memory);
        super.onCreate(savedInstanceState);
        long start = System.currentTimeMillis();
        // Runs after super.onCreate, so the layout set by the UseLayout handler is in place before
        // field and method handlers look up views by id.
        processAnnotations();
        LogUtil.d("Process [" + getClass().getSimpleName() + "] annotations, init time: " + (System.currentTimeMillis() - start));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PerformanceManager.getInstance().recordEnd(this, PerformanceManager.PerformanceType.Memory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is static and keyed only by id. Emptying it once this activity has been set up
        // stops a view from another layout from matching the same id.
        ViewCache.clear();
        AnalysisAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisAdapter.getInstance().onPause(this);
    }

    private void processAnnotations() {
        ILighterProcessor processor = Lighter.getAnnotationProcessor();
        processor.process(this);
        // Must follow process, because the OnCreate handler records the method only while process
        // runs.
        callOnCreateMethods(processor);
    }

    private void callOnCreateMethods(ILighterProcessor processor) {
        Method onCreate = processor.getOnCreate(this);
        if (onCreate != null) {
            try {
                ReflectionUtil.invoke(onCreate, this);
            } catch (LighterReflectionException e) {
                // A failing @OnCreate method is logged and aborts activity creation.
                LogUtil.f().E("Invoke onCreate method occur an error. Activity: " + this.getClass().getSimpleName() + " Method: " + onCreate.getName());
                throw new RuntimeException("Invoke onCreate method occur an error. Activity: " + this.getClass().getSimpleName() + " Method: " + onCreate.getName(), e);
            }
        }
    }

    protected void startActivityWithCallback(Intent intent, OnActivityResultListener listener) {
        // Codes start at 1 and track the map size: the first launch uses 1 and the second uses 2.
        // Because no entry is ever removed, size plus one is always unused.
        int requestCode = callbackListenerMap.size() + 1;
        callbackListenerMap.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach a listener. Canceled results, and codes with no stored
        // listener, are ignored.
        if (resultCode == RESULT_OK) {
            OnActivityResultListener listener = callbackListenerMap.get(requestCode);
            if (listener != null) {
                listener.onOk(data);
            }
        }
    }
}
