/*
 * Serializable value holder for a share message: title, description, link, a circle flag and an
 * integer type, all set in the constructor and read through getters. getIconId supplies the icon
 * drawable and is overridden by subclasses.
 */
package com.tencent.qqcalendar.manager.share;

import com.tencent.qqcalendar.R;

import java.io.Serializable;

public class ShareToWXMessage implements Serializable {
	protected String title;//标题
	protected String description;//描述
	protected String url; //链接
	/**
	 * The false initializer is always overwritten by the constructor.
	 */
	protected boolean circle = false;
	protected int type;
	
	public ShareToWXMessage(String aTitle, String aDescription, String aUrl, boolean aCircle, int aType){
		this.type = aType;
		this.title = aTitle;
		this.description = aDescription;
		this.url = aUrl;
		this.circle = aCircle;
	}
	
	public String getTitle(){
		return title;
	}

	public String getDescription(){
		return description;
	}
	
	public String getUrl(){
		return url;
	}
	
	public boolean isCircle(){
		return circle;
	}
	
	public int getType(){
		return type;
	}
	
	public int getIconId(){
		return R.drawable.mm_share_icon;
	}
}
