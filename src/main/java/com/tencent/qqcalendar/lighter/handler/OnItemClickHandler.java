/*
 * Binds a method marked OnItemClick as the item click listener of the AdapterView with the
 * annotation's id.
 */
package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqcalendar.lighter.ReflectionUtil;
import com.tencent.qqcalendar.lighter.annotations.OnItemClick;
import com.tencent.qqcalendar.lighter.core.ViewCache;
import com.tencent.qqcalendar.lighter.exception.LighterReflectionException;
import com.tencent.qqcalendar.util.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class OnItemClickHandler implements IMethodAnnotationHandler {


	public void handle(final Activity activity, final Method method, Annotation annotation) {
		final OnItemClick onItemClick = (OnItemClick) annotation;
		int viewId = onItemClick.value();
		// Checks the view cache first, which ViewById fills during the earlier field pass, and
		// falls back to findViewById on a miss or a collected reference.
		View view = ViewCache.get(viewId);

		if (view == null) {
			view = activity.findViewById(viewId);
		}

		// If no view has the id, or the view is not an AdapterView, it is skipped without notice
		// and the method stays unbound.
		if (view != null && view instanceof AdapterView) {
			AdapterView<?> adView = (AdapterView<?>)view;
			adView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The method is called with (AdapterView, View, int, long) in that order.
						// A failed call is logged and not rethrown, so the click is otherwise
						// ignored.
						ReflectionUtil.invoke(method, activity, parent, view, position, id);
					} catch (LighterReflectionException e) {
						LogUtil.e("Execute onItemClick has an error");
						LogUtil.e(e.getMessage());
					}
				}
			});
		}
	}

}
