/*
 * Handles one class-level annotation for an activity, for example applying its layout.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;

import java.lang.annotation.Annotation;

/**
 * 处理Activity类的annotaion的接口
 */
public interface IClassAnnotationHandler {

	public void handle(Activity activity, Annotation annotation);
	
}
