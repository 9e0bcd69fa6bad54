/*
 * Checks a remote version number as a sync action and refetches the app configuration when it has
 * risen. runSync reads the previously stored version resource, requests a fresh copy, and compares
 * the two as integers in the completion callback. When the new version is higher, updateAppConfig
 * requests the config resource and then has the application DAO reload its applications.
 */
package com.tencent.qqcalendar.manager;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;
import com.priridor.sync.SyncAction;

public class ConfigManager implements SyncAction {
	private BaseApp baseApp;

	public static final String SYNC_NAME = "ConfigManager";

	public ConfigManager(BaseApp baseApp) {
		this.baseApp = baseApp;
	}

	@Override
	public void runSync() {
		LogUtil.d("syncAppConfig");
		final RemoteResource remoteResource = baseApp.getRemoteResource();
		final Uri versionUri = Uri.parse(baseApp.getString(R.string.app_version_url));
		// "0" is used when no copy of the version resource exists yet, so any new version above 0
		// triggers an update.
		String tempOldVersion = "0";
		if(remoteResource.fileExists(versionUri)){
			tempOldVersion= StreamUtil.getString(remoteResource.getInputStream(versionUri));	
		}
		// The value is copied into a final local so the anonymous listener can capture it.
		final String oldVersion = tempOldVersion;

		remoteResource.requestResource(versionUri, new ResourceListener() {
			@Override
			public void onComplete() {
				// Re-reads the same URI after the request completes, so the result is the freshly
				// fetched copy.
				String newVersion = StreamUtil
						.getString(remoteResource.getInputStream(versionUri));

				int newV = -1;
				int oldV = -1;
				try {
					oldV = Integer.parseInt(oldVersion);
				} catch (Exception e) {

				}

				// If the new value does not parse, oldV is also set to -1; both are then -1 and no
				// update runs. An unparsable old value leaves oldV at -1, so a new version of 0 or
				// more triggers one.
				try {
					newV = Integer.parseInt(newVersion);
				} catch (Exception e) {
					oldV = -1;
				}
				LogUtil.d("oldV:"+oldV+";newV:"+newV);
				// For example, a stored "3" and a fetched "4" lead to updateAppConfig; a fetched
				// "3" does nothing.
				if (newV > oldV) {
					updateAppConfig();
				}
			}
		});
	}

	public void updateAppConfig() {
		LogUtil.d("updateAppConfig");
		RemoteResource remoteResource = baseApp.getRemoteResource();
		Uri configUri = Uri.parse(baseApp.getString(R.string.app_config_url));
		remoteResource.requestResource(configUri, new ResourceListener() {
			@Override
			public void onComplete() {
				// Runs only after the config request completes, so the DAO update sees the fetched
				// config.
				DaoFactory.getFactory().getApplicationDAO().updateApplications();
			}
		});
	}

}
