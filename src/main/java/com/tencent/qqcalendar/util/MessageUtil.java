/*
 * Holds the shared key that signals an event has changed.
 */
package com.tencent.qqcalendar.util;

/**
 * <br>类描述:
 * 	消息管理类
 */
public class MessageUtil {
	public static final String EVENT_CHANGE = "eventChange";
}
