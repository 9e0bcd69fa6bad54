package com.tencent.qqcalendar.lighter.handler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.qqcalendar.lighter.annotations.ClickThenNavigate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * ClickThenNavigate注解处理: sets the view into the field like ViewById, and a click on it starts
 * the target activity.
 */
public class ClickThenNavigateHandler extends ViewByIdHandler {

	@Override
	public void handle(final Activity activity, Field field, Annotation annotation) {
		final ClickThenNavigate clickThenNavigate = (ClickThenNavigate) annotation;
		View view = initView(activity, field, clickThenNavigate.viewId());
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, clickThenNavigate.to()));
				}
			});
		}
	}
}
