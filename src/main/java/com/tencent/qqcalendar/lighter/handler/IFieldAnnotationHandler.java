/*
 * Handles one annotation on a declared field of an activity, for example injecting a view that was
 * looked up.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 处理Activity类的Field注解的方法
 */
public interface IFieldAnnotationHandler {

	public void handle(Activity activity, Field field, Annotation annotation);
	
}
