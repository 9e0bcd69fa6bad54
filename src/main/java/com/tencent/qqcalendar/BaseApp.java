/*
 * Application subclass that builds the app-wide helpers when the process starts and hands them out
 * through getters. The constructor registers the instance with AppContext, then onCreate sets the
 * log level, wires performance events to AnalysisAdapter, sets up crash reporting, initialises the
 * DAO, network and push helpers, and creates the preference cache, Reminder, RemoteResource,
 * VersionCtroller and SyncController in that order. Those getters return null until onCreate has
 * assigned their fields. It also keeps a synchronized friend-remind counter plus a flag and a
 * result code that callers set and read.
 */
package com.tencent.qqcalendar;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.manager.AnalysisAdapter;
import com.tencent.qqcalendar.manager.CareRemindConfigManager;
import com.tencent.qqcalendar.manager.ConfigManager;
import com.tencent.qqcalendar.manager.PerformanceManager;
import com.tencent.qqcalendar.manager.PropertyManager;
import com.tencent.qqcalendar.manager.RecommendConfigManager;
import com.tencent.qqcalendar.manager.Reminder;
import com.tencent.qqcalendar.manager.actions.StartActions;
import com.tencent.qqcalendar.manager.tpns.QQCalendarPushManager;
import com.tencent.qqcalendar.model.CrashHandler;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.RingToneUtil;
import com.priridor.app.VersionCtroller;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.msf.net.HttpConnectionFactory;
import com.priridor.resource.FileSystem;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.StorageFileSystem;
import com.priridor.resource.WXWebviewGetter;
import com.priridor.sync.SyncController;
import com.priridor.sync.SyncStrategy;
import com.priridor.util.NetUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.util.Map;

public class BaseApp extends Application {
	private SharedPreferencesCache preferencesCache=null;
	private SyncController syncController = null;
    private Reminder reminder = null;
    private RemoteResource remoteResource;
    private VersionCtroller versionCtroller;
    /**
     * Every accessor of this counter is synchronized on the app instance; decFriendsRemindCount
     * has no lower bound, so the value can go below zero.
     */
    private int iFriendRemindsCount = 0;
    
    private boolean fromweixin = false;
    /**
     * Starts at -1 and holds whatever setShareWeixinResult last stored; nothing in this class
     * resets it.
     */
    private int shareWxResult = -1; //分享微信的结果
    
    
    /**
     * Registering in the constructor makes AppContext hold the app before onCreate runs.
     */
    public BaseApp(){
    	AppContext.setApp(this);
    }
    
	@Override
	public void onCreate() {
		super.onCreate();
        // The log level is applied first so that every LogUtil call made later in startup already
        // uses the configured level.
        PropertyManager prop_manager=PropertyManager.getInstance();
        LogUtil.setCurrentStatus(prop_manager.getLogLevel());

        initReportUploader();
        initCrashLogRDQ();
		LogUtil.d("BaseApp oncreate");
		DaoFactory.initFactory(this);
		LogUtil.d("BaseApp abc");
		CrashHandler.init(this);
		RingToneUtil.init(this);
		NetUtil.init(this);
		HttpConnectionFactory.init(this);
		QQCalendarPushManager.getInstance().startPushService(this);
		// Sets the crash-report user id only after initCrashLogRDQ has initialised the reporter
		// earlier in this method.
		initUinForRDQ();
		preferencesCache = new SharedPreferencesCache(this,
				"preferenceCache");
		reminder = new Reminder(this);
		reminder.start();
		// Remote files are stored in the private directory named "remote"; ApplicationDAOImpl
		// reads its config through this RemoteResource, so its getApplications needs onCreate to
		// have reached this point.
		FileSystem fileSystem = new StorageFileSystem(this.getDir("remote",
				MODE_PRIVATE));
		remoteResource = new RemoteResource(fileSystem);
		versionCtroller = new VersionCtroller(this);
		// Registers and starts the periodic config syncs; getSyncController returns null until
		// this call has assigned the field.
		startSyncControler();
		StartActions.getInstance().runAllNormalActions();
		
		LogUtil.d("BaseApp oncreate finish");
	}
	
    /**
     * 将性能事件转交给统计上报
     */
    private void initReportUploader() {
        // Passes each performance event id and its parameter map straight to AnalysisAdapter, with
        // this app as the context.
        PerformanceManager mgr = PerformanceManager.getInstance();
        mgr.setReportProvider(new PerformanceManager.ReportProvider() {
            @Override
            public void onReport(String eventId, Map<String, String> params) {
                AnalysisAdapter.getInstance().reportEvent(BaseApp.this, eventId, params);
            }
        });
    }
	
	private void initUinForRDQ(){
		String uin = WTLoginManager.getInstance().getLastTryLoginUser();
		// A null or empty login name falls back to the fixed id "10000", so the crash reporter is
		// never given an empty user id.
		if(uin == null || "".equals(uin)){
			uin = "10000";
		}
		CrashReport.setUserId(this, uin);
	}

	private void initCrashLogRDQ(){
		CrashReport.initCrashReport(this, true);
		// Native crash files go to the private "tomb" directory, and the last argument passes
		// BuildConfig.DEBUG.
		String tombDirectoryPath = this.getDir("tomb", MODE_PRIVATE).getAbsolutePath();
		CrashReport.initNativeCrashReport(this, tombDirectoryPath, BuildConfig.DEBUG);
	}

    private void startSyncControler(){
        SyncController synController = new SyncController(this);
        // This one strategy object is shared by ConfigManager and CareRemindConfigManager; each
        // interval is read from a string resource, and Integer.parseInt throws
        // NumberFormatException if that resource is not an integer.
        SyncStrategy app_config_strategy =
        		new SyncStrategy(3,
                1,
                Integer.parseInt(getString(R.string.app_config_sync_interval)));
        synController.register("ConfigManager",
                new ConfigManager(this), app_config_strategy);
        synController.register("WebViewStaticGetter",
                WXWebviewGetter.getInstance(), new SyncStrategy(
                		3,
                        1,
                        Integer.parseInt(getString(R.string.wxwebview_sync_interval))));
        synController.register("CareRemindConfigManager",
                new CareRemindConfigManager(this), app_config_strategy);
        
        //推荐配置信息注册

        SyncStrategy recommend_config_strategy =
        		new SyncStrategy(3,
                1,
                Integer.parseInt(getString(R.string.recommend_config_sync_interval)));
        
        synController.register("RecommendConfigManager",
                new RecommendConfigManager(this), recommend_config_strategy);

        // The controller is registered as a receiver for connectivity-change broadcasts, and the
        // field is assigned before start() is called.
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(synController,intentFilter);
        syncController = synController;
        synController.start();
    }
    
    public synchronized void decFriendsRemindCount(){
		iFriendRemindsCount--;
	}
	
	public synchronized void incFriendsRemindCount(){
		iFriendRemindsCount++;
	}
	
	/**
	 * Accepts any value, including negatives; clearFriendsRemindCount has the same effect as
	 * passing 0 here.
	 */
	public synchronized void setFriendsRemindCount(int count){
		iFriendRemindsCount = count;
	}
	
	public synchronized int getFriendsRemindCount(){
		return iFriendRemindsCount;
	}
    
    public synchronized void clearFriendsRemindCount(){
		iFriendRemindsCount = 0;
	}

	public SharedPreferencesCache getPreferencesCache() {
		return preferencesCache;
	}
	
	public Reminder getReminder(){
		return reminder;
	}

	public RemoteResource getRemoteResource() {
		return remoteResource;
	}
	
	public SyncController getSyncController(){
		return syncController;
	}
	
	public VersionCtroller getVersionCtroller(){
		return versionCtroller;
	}

    public boolean isFromWeixin() {
        return fromweixin;
    }

    public void setFromWeixin(boolean flag) {
        fromweixin  = flag;
    }
    
    public int getShareWeixinResult(){
    	return shareWxResult;
    }
    
    public void setShareWeixinResult(int result){
    	shareWxResult = result;
    }

}
