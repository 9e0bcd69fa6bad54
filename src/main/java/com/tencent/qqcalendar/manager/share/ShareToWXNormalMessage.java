/*
 * Share message that differs from its parent only in returning the normal share icon from
 * getIconId; its fields and getters are inherited unchanged.
 */
package com.tencent.qqcalendar.manager.share;

import com.tencent.qqcalendar.R;

public class ShareToWXNormalMessage extends ShareToWXMessage {

	
	public ShareToWXNormalMessage(String aTitle, String aDescription, String aUrl, boolean aCircle, int aType){
		super(aTitle,aDescription,aUrl,aCircle,aType);
	}

	@Override
	public int getIconId(){
		return R.drawable.mm_share_normal_icon;
	}
}
