/*
 * Binds a method marked OnViewClick as the click listener of the view with the annotation's id.
 * The view is looked up in the cache first and then in the activity.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;
import android.view.View;

import com.tencent.qqcalendar.lighter.ReflectionUtil;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.core.ViewCache;
import com.tencent.qqcalendar.lighter.exception.LighterReflectionException;
import com.tencent.qqcalendar.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 处理OnViewClick注解
 */
public class OnViewClickHandler implements IMethodAnnotationHandler {

	public void handle(Activity activity, Method method, Annotation annotation) {
		final OnViewClick onViewClick = (OnViewClick) annotation;
		int viewId = onViewClick.value();
		handleEachView(activity, method, viewId);
	}

	private void handleEachView(final Activity activity, final Method method, int viewId) {
		View view = ViewCache.get(viewId);

		if (view == null) {
			view = activity.findViewById(viewId);
		}

		// If no view has the id, nothing is bound. setOnClickListener replaces any listener set
		// earlier on that view.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The method receives the clicked view as its only argument. Errors are
						// logged and the click otherwise has no effect.
						ReflectionUtil.invoke(method, activity, v);
					} catch (LighterReflectionException e) {
						LogUtil.e("Execute onClick has an error.");
						LogUtil.e(e.getMessage());
					}
				}
			});

		}
	}

}
