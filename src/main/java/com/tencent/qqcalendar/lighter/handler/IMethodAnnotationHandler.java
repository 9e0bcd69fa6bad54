/*
 * Handles one annotation on a declared method of an activity, for example binding that method as a
 * listener.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 处理Activity类的成员函数的注解
 */
public interface IMethodAnnotationHandler {

	public void handle(Activity activity, Method method, Annotation annotation);
	
}
