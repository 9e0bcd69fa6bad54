/*
 * Runs as a sync action that refreshes recommendation data. It takes the config URL from a string
 * resource, asks the app's RemoteResource to fetch it, and when the listener's onComplete fires,
 * tells the recommend DAO to update its recommends.
 */
package com.tencent.qqcalendar.manager;

import android.net.Uri;

import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;
import com.priridor.sync.SyncAction;

public class RecommendConfigManager implements SyncAction {
	private BaseApp baseApp;
	
	/**
	 * Name under which this action can be identified in sync scheduling.
	 */
	public static final String SYNC_NAME = "RecommendConfigManager";
	
	
	public RecommendConfigManager(BaseApp app) {
		this.baseApp = app;
	}
	
	@Override
	public void runSync() {// 刷新推荐数据
		LogUtil.d("syncRecommendConfig");
		// runSync only delegates, so a sync and a direct call do the same work.
		updateRecommendConfig(); 
	}

	public void updateRecommendConfig() {
		LogUtil.d("updateRecommendConfig");
		RemoteResource resource = baseApp.getRemoteResource();
		String reminderConfigURL = baseApp.getString(R.string.recommend_config_url);
		Uri remoteUri = Uri.parse(reminderConfigURL);
		// Only onComplete is overridden, so the DAO update happens just when the resource reports
		// completion.
		resource.requestResource(remoteUri, new ResourceListener() {
			
			@Override
			public void onComplete() {
				DaoFactory.getFactory().getRecommendDAO().updateRecommends();

			}
		});
	}
}
