/*
 * Asks the server for version-control data and keeps the result in fields that the getters read.
 * runSync and checkUpdate both go through readConfig. Without a network it returns at once and
 * never calls the listener. Otherwise the response handler parses the JSON, lets handleUpgrade
 * fill the update fields, and calls the optional listener after both success and error. Because
 * the fields are set inside the callback, read them only after onCheckUpdateComplete.
 * processUpdate then passes the update URL to QQUpdateService.
 */
package com.priridor.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.qqcalendar.notification.QQUpdateService;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.sync.SyncAction;
import com.priridor.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCtroller implements SyncAction{
	public interface CheckUpdateListener{
		public void onCheckUpdateComplete();
	}
	public static final String SYNC_NAME = "VersionCtroller";
	private String sLastestVersionName = null;
	private String sAppName = null;
	private String sUpdateInfo = null;
	private String updateUrl = null;
	private boolean needUpdate;
	private boolean forceUpdate;
	private Context context;
	
	public VersionCtroller(Context context){
		this.context = context;
	}
	@Override
	public void runSync() {
		LogUtil.d("syncAppConfig");
		
		checkUpdate(null);
		
	}
	
	public void checkUpdate(CheckUpdateListener listener) {
		LogUtil.d("bluse check update");
		
		readConfig(listener);
	}
	
	private void readConfig(final CheckUpdateListener checkUpdateListener) {
		if (NetUtil.hasAvailableNet() == true) {
			CGIHelper.getHelper().getVersionControl(new HttpRequestlistener(){
				@Override
				public void handleResponse(String rsp, long coseTime) {
					// The finally block makes the listener fire after both a parsed response and a
					// JSONException.
					try {
						JSONObject jsonObj = new JSONObject(rsp);
						int upgrade = jsonObj.getInt("upgrade");
						// An "upgrade" value of 0 means no update. Any other value goes to
						// handleUpgrade, which acts only on exactly 1.
						if (0 == upgrade) {
							needUpdate = false;
						} else {
							handleUpgrade(jsonObj, upgrade);
						}
					} catch (JSONException e) {
						// A missing key or a malformed body counts as no update.
						needUpdate = false;
					}finally{
						if(checkUpdateListener != null){
							checkUpdateListener.onCheckUpdateComplete();
						}
					}
				}
				@Override
				public void handleError(String value) {
					needUpdate = false;
					if(checkUpdateListener != null){
						checkUpdateListener.onCheckUpdateComplete();
					}
				}
			});
		}
	}
	
	/**
	 * All five keys are read before any field changes, so a missing key throws before any state is
	 * touched. Example: upgrade 2 with code 0 parses fine but changes nothing.
	 */
	private void handleUpgrade(JSONObject jsonObj, int upgrade)
			throws JSONException {
		String appname = jsonObj.getString("title");
		String description = jsonObj.getString("description");
		String updateurl = jsonObj.getString("url");
		String latest = jsonObj.getString("latest");
		int code = jsonObj.getInt("code");

		if (0 == code && upgrade == 1) {
			needUpdate = true;
			// "force" is optional, and forceUpdate is only ever set to true here.
			if(jsonObj.has("force")){
				int force = jsonObj.getInt("force");
				if(force == 1){
					forceUpdate = true;
				}
			}
			
			sUpdateInfo = description;
			sAppName = appname;
			sLastestVersionName = latest;
			updateUrl = updateurl;
		}
	}
	
	public void processUpdate(){
		Intent intent = new Intent(context, QQUpdateService.class);  
		intent.putExtra("url", getUpdateUrl());
		context.startService(intent);  		
    }
	public String getLastestVersionName() {
		return sLastestVersionName;
	}

	public String getAppName() {
		return sAppName;
	}

	public String getUpdateUrl() {
		// Call this only after needUpdate() returns true; until handleUpgrade succeeds the field
		// is null.
		return updateUrl.trim();
	}

	public String getUpdateInfo() {
		return sUpdateInfo;
	}

	public boolean needUpdate() {
		return needUpdate;
	}
  	public boolean forceUpdate() {
  		return forceUpdate;
  	}
	/**
	 * Returns the installed package's sourceDir. It returns null for a null name, an unknown
	 * package or any exception.
	 */
	public String getSourceDir(String pkgName){
	    if (pkgName != null) {
	    	PackageManager pm = context.getPackageManager();
	    	try{
	    		ApplicationInfo appi = pm.getApplicationInfo(pkgName, 0);
	    		if (appi != null) {
	    			return appi.sourceDir;
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
		
		return null;
	}
}
