/*
 * Records the method marked OnCreate for each activity class, into a map owned by the processor.
 * The processor later returns that method for invocation, so the later invocation depends on the
 * map being passed to this handler's constructor.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 处理OnCreate注解，用于获取Activity类中，那方法用了这个注解，以后并不好调用
 */
public class OnCreateHandler implements IMethodAnnotationHandler {

	private Map<Class<?>, Method> onCreates;
	
	
	public OnCreateHandler(Map<Class<?>, Method> onCreates) {
		this.onCreates = onCreates;
	}
	
	public void handle(Activity activity, Method method, Annotation annotation) {
		onCreates.put(activity.getClass(), method);
	}
}
