/*
 * A constant holder only; callers read APPID statically, with no instance needed.
 */
package com.tencent.qqcalendar.wxapi;

/**
 * 微信开放平台上的应用ID
 */
public class WeChatAPI {
	public static final String APPID = "YOUR_WECHAT_APPID";
}
