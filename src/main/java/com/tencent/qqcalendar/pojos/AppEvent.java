/*
 * Calendar event tied to an application by id, which can open that application's event list and
 * build a uid string.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.view.GameEventListActivity;

public class AppEvent extends Event {

	private String key;
	private long appId;

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the appId
	 */
	public long getAppId() {
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(long appId) {
		this.appId = appId;
	}

	public static void goEventList(AppEvent evt,Context ctx)
	{
		// If no application is found for the id, no activity is started.
		Application app=DaoFactory.getFactory().getApplicationDAO().getApplicationById(evt.getAppId());
		if(app!=null)
		{
				Intent intent=new Intent();
				intent.putExtra("appname", app.getName());
				intent.putExtra("id", app.getAppId());
				intent.setClass(ctx,GameEventListActivity.class);
				ctx.startActivity(intent);
		}
	}
	
	public String getAppEventUid(){
		// Joins the app id, the begin time in whole seconds and the type with underscores; for
		// example, id 7, begin 90500 ms and type 2 give "7_90_2".
		return String.format("%d_%d_%d",
				getAppId(), 
				getBeginTime().getTimeInMillis()/1000, 
				getType());
	}
}
