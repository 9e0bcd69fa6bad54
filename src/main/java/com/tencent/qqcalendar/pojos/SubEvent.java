/*
 * An Event subtype whose detail view and notification view both open WebViewActivity on bundled
 * pages, passing their data in the url_params extra. subJSON is empty by default and set by the
 * caller; before showing details it is passed through SubManager.addAppInstallItem. getSubEventUid
 * supplies the key that EventReadRecord uses for this event in its sub-event read list.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqcalendar.manager.IntentBuilder;
import com.tencent.qqcalendar.manager.jsinterface.WebViewJSInterfaceManager;
import com.tencent.qqcalendar.manager.subscription.SubManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.view.WebViewActivity;
import com.priridor.wtlogin.WTLoginManager;

public class SubEvent extends Event {

	private String subJSON = "";

	
	public void setSubJSON(String subJSON) {
		this.subJSON = subJSON;
	}

	@Override
	public void viewDetail(Context context) {
		String subJson=SubManager.addAppInstallItem(AppContext.getApp(), subJSON);
		Intent intent=new IntentBuilder().from(context).to(WebViewActivity.class)
				.putExtra("url", "subs_detail/detail.html")
				.putExtra("url_params", subJson).build();
		WebViewJSInterfaceManager.startActivity(context,intent);
	}
	
	@Override
	public Intent getShowNoticeIntent(Context context,Intent dataIntent) {
		//动态通知
		String ids=dataIntent.getStringExtra("id");
		  String appId=dataIntent.getStringExtra("appid");
		  // Builds url_params as appid|id from the incoming intent's extras; a missing extra
		  // appears as the text null.
		  String id=String.format("%s|%s", appId,ids);
		return new IntentBuilder().from(context).to(WebViewActivity.class)
				.putExtra("url", "subs_detail/touch_info.html")
				.putExtra("url_params", id).build();
	}
	/**
	 * Joins the logged-in uin and the event id with no separator between them.
	 */
	public String getSubEventUid(){
		return String.format("%s%s", WTLoginManager.getInstance().getUin(), getId());
	}
}
