/*
 * Keeps report objects as a JSON array in one file per app on external storage, so they can later
 * be posted in a single request. writeLocalCache reads the whole file, parses it as a JSONArray,
 * appends the new object and rewrites the file. sendLocalCache reads the same file, posts its text
 * through NetworkUtil.postData and deletes the file only when the result carries retcode 0. Both
 * methods build the path the same way, need mounted external storage and the
 * WRITE_EXTERNAL_STORAGE permission, and report failures only by logging.
 */
package com.tencent.qcloud.qmc;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * manager of local cache file
 *
 */
class LocalCacheManager {
	/**
	 * Base name only: the full path is the external storage root, "/", this name, "_" and the
	 * package name, so for package a.b it is <root>/qmc_cache_file_a.b.
	 */
	private static final String LOCAL_FILE_NAME = "qmc_cache_file";
	/**
	 * No instances are made; callers use the static methods.
	 */
	private LocalCacheManager(){
		//hide constructor
	}
	/**
	 * write json object data into local cache
	 */
	public static void writeLocalCache(Context context,String interfaceName,
			JSONObject jsonData){
		String externalStorageStat = Environment.getExternalStorageState();
		// When storage is not mounted, the object is not stored anywhere and is lost.
		if(!externalStorageStat.equals(Environment.MEDIA_MOUNTED)){
			CommonUtil.errorLog("writeLocalCache","check externalStorageStat filed , interfaceName : "+interfaceName);
			return;
		}
		if(!CommonUtil.checkPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
			CommonUtil.errorLog("writeLocalCache","require android.permission.WRITE_EXTERNAL_STORAGE, interfaceName : "+ interfaceName);
			return;
		}
		File externalDir = Environment.getExternalStorageDirectory();
		String filename = externalDir.getAbsolutePath()+"/"+LOCAL_FILE_NAME+"_"+context.getPackageName();
		
		try {
			File file = new File(filename);
			// A new file is empty, so the read loop leaves the buffer empty and a fresh array is
			// started.
			if(!file.exists()){
				file.createNewFile();
			}else if(file.length() > QmcConfig.maxLocalCacheSize){
				// delete old cache file if the file is too large
				boolean del_flag = file.delete();
				CommonUtil.debugLog("writeLocalCache","the size of current cache file must be less than "+ QmcConfig.maxLocalCacheSize
						+" , delete "+(del_flag?"succ":"failed"));
				// The old cache is dropped whole rather than trimmed, and the result of delete is
				// only logged before the file is recreated empty.
				file.createNewFile();
			}
			
			FileInputStream in = new FileInputStream(filename);
			byte[] buffer = new byte[4096];
			int len = -1;
			StringBuffer infoBuffer = new StringBuffer();
			while((len = in.read(buffer))!=-1){
				infoBuffer.append(new String(buffer , 0 , len));
			}
			in.close();
			
			//append new content to infobuffer
			//convert the content of old cached file to JSONArray object
			JSONArray jsonArray = null;
			// Non-empty content must parse as a JSON array; otherwise JSONException is caught and
			// the new object is not written.
			if(infoBuffer.length() > 0){
				jsonArray = new JSONArray(infoBuffer.toString());
			}else{
				jsonArray = new JSONArray();
			}
			//append new json object data to the array
			jsonArray.put(jsonData);
			
			// Opening without append truncates the file, so it always holds exactly the full array
			// text.
			FileOutputStream out = new FileOutputStream(filename);
			byte[] bytes = jsonArray.toString().getBytes();
			out.write(bytes);
			out.flush();
			out.close();
			
			CommonUtil.debugLog("writeLocalCache","write cache file : "+ filename+ ", size : "+ bytes.length);
		} catch (FileNotFoundException e) {
			CommonUtil.errorLog("writeLocalCache","filename : "+ filename+",info :"+ e.getMessage());
		} catch (IOException e) {
			CommonUtil.errorLog("writeLocalCache","filename : "+ filename+",info : "+ e.getMessage());
		} catch (JSONException e) {
			CommonUtil.errorLog("writeLocalCache", e.getMessage());
		}
	}
	
	/**
	 * post content stored in local cache file to server
	 * @param context
	 */
	public static void sendLocalCache(Context context){
		String externalStorageStat = Environment.getExternalStorageState();
		if(!externalStorageStat.equals(Environment.MEDIA_MOUNTED)){
			CommonUtil.errorLog("sendLocalCache","check externalStorageStat filed");
			return;
		}
		if(!CommonUtil.checkPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
			CommonUtil.errorLog("sendLocalCache","require android.permission.WRITE_EXTERNAL_STORAGE");
			return;
		}
		// Unlike the write path, sending also needs a network connection.
		if(!CommonUtil.isNetworkAvailable(context)){
			CommonUtil.errorLog("sendLocalCache","network is unvaluable right now");
			return;
		}
		File externalDir = Environment.getExternalStorageDirectory();
		String filename = externalDir.getAbsolutePath()+"/"+LOCAL_FILE_NAME+"_"+context.getPackageName();
		try {
			File file = new File(filename);
			if(!file.exists()){
				CommonUtil.debugLog("sendLocalCache","cacheFile : "+ filename+ " does not exist");
				// Nothing has been cached yet, so there is nothing to post.
				return; 
			}
			
			FileInputStream in = new FileInputStream(filename);
			byte[] buffer = new byte[4096];
			int len = -1;
			StringBuffer infoBuffer = new StringBuffer();
			while((len = in.read(buffer))!=-1){
				infoBuffer.append(new String(buffer , 0 , len));
			}
			in.close();
			//post the cache content to server
			if(infoBuffer.length() > 0){
				// The array text is posted unchanged as one body.
				JSONObject result = NetworkUtil.postData("sendLocalCache", infoBuffer.toString());
				int retcode = result.getInt("retcode");
				// Only retcode 0 deletes the file; on failure it is kept, so later writes keep
				// appending to it and a later send retries the whole batch.
				if(retcode==0){
					file.delete();
					CommonUtil.debugLog("sendLocalCache","send cache from file : "+ filename
							+" ,size : "+infoBuffer.length());
				}else{
					CommonUtil.errorLog("sendLocalCache", 
							"post LocalFileCache failed , retcode :"+ retcode + ", info :"+ result.getString("errmsg"));
				}
			}
		} catch (FileNotFoundException e) {
			CommonUtil.errorLog("sendLocalCache","filename : "+ filename+",info :"+ e.getMessage());
		} catch (IOException e) {
			CommonUtil.errorLog("sendLocalCache","filename : "+ filename+",info : "+ e.getMessage());
		} catch (JSONException e) {
			CommonUtil.errorLog("sendLocalCache", e.getMessage());
		}
	}
}
