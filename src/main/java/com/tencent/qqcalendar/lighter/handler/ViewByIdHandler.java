/*
 * Injects the view with the annotation's id into the annotated field, then caches the view so
 * later click handlers can find it.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;
import android.view.View;

import com.tencent.qqcalendar.lighter.ReflectionUtil;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.lighter.core.ViewCache;
import com.tencent.qqcalendar.lighter.exception.LighterReflectionException;
import com.tencent.qqcalendar.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * ViewById注解处理，用于处理成员变量的设置，来代替findViewById
 */
public class ViewByIdHandler implements IFieldAnnotationHandler {

	public void handle(Activity activity, Field field, Annotation annotation) {
		ViewById viewById = (ViewById) annotation;
		int viewId = viewById.value();
		initView(activity, field, viewId);
	}

	/**
	 * 在找到相应的field后，设置到相应的field中
	 */
	protected View initView(Activity activity, Field field, int viewId) {
		// Null if the current layout has no such id. Null is then assigned and cached, and a
		// cached null reads as a miss, so click handlers fall back to findViewById.
		View view = activity.findViewById(viewId);
		try {
			ReflectionUtil.setValue(field, activity, view);
			// Cached only after the assignment succeeds. If assignment fails, the method returns
			// null so callers do not use a view the field does not hold.
			ViewCache.put(viewId, view);
		} catch (LighterReflectionException e) {
			LogUtil.e("View has been already found, but can't not asign to member field.");
			view = null;
		}
		return view;
	}
}
