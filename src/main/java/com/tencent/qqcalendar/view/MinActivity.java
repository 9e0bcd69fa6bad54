/*
 * Base activity that records memory performance from creation to destruction and forwards resume
 * and pause to AnalysisAdapter. It also keeps a ViewResourcePairs set whose backgrounds are
 * attached to views on resume and removed on stop.
 */
package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.view.ViewResourcePair;
import com.tencent.qqcalendar.manager.view.ViewResourcePairs;

/**
 * 日历最低层的基本Activity
 */
public class MinActivity extends Activity {
    private ViewResourcePairs pairs = new ViewResourcePairs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PerformanceManager.getInstance().recordBegin(this, PerformanceManager.PerformanceType.Memory);

        super.onCreate(savedInstanceState);

    }

    /**
     * Uses replace, as replaceReleaseablePair does, so adding a pair behaves the same as replacing
     * one.
     */
    protected void addReleaseablePair(ViewResourcePair vrp) {
        pairs.replace(vrp);
    }

    protected void replaceReleaseablePair(ViewResourcePair candidate) {
        pairs.replace(candidate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Backgrounds are attached again on every resume because onStop removes them.
        pairs.addAllBackgroundToView(this);
        AnalysisAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisAdapter.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pairs.removeAllBackground();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PerformanceManager.getInstance().recordEnd(this, PerformanceManager.PerformanceType.Memory);
    }
}
