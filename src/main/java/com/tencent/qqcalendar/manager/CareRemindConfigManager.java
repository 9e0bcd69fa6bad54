/*
 * A sync action that, when run, asks the app's RemoteResource for the resource at the URL in the
 * care_remind_tips_url string. It only logs when loading completes; nothing here reads the result.
 */
package com.tencent.qqcalendar.manager;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;
import com.priridor.sync.SyncAction;

/**
 * remote resource configure tip file
 * 
 */
public class CareRemindConfigManager implements SyncAction {

    /**
     * Also written to the debug log each time runSync runs.
     */
    public static final String SYNC_NAME = "CareRemindConfigManager";

    private BaseApp baseApp;

    public CareRemindConfigManager(final BaseApp baseApp) {
        this.baseApp = baseApp;
    }

    @Override
    public void runSync() {

        LogUtil.d(SYNC_NAME);

        final RemoteResource remoteResource = baseApp.getRemoteResource();
        // The URL is read from a string resource on every run.
        final Uri versionUri = Uri.parse(baseApp.getString(R.string.care_remind_tips_url));
        remoteResource.requestResource(versionUri, new ResourceListener() {
            @Override
            public void onComplete() {
                LogUtil.d("Load CareRemindConfig Complete");
            }
        });
    }
}
