/*
 * Sets the activity's content view from the UseLayout id. It runs in the class pass, before any
 * handler looks up views.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;

import com.tencent.qqcalendar.lighter.annotations.UseLayout;

import java.lang.annotation.Annotation;

/**
 * 使用UseLayout注解，用于设置Activity的layout
 */
public class UseLayoutHandler implements IClassAnnotationHandler {

	public void handle(Activity activity, Annotation annotation) {
		UseLayout useLayout = (UseLayout) annotation;
		int layoutId = useLayout.value();
		activity.setContentView(layoutId);
	}

}
