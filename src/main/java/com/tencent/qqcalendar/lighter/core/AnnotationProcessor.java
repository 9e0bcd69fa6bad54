/*
 * Routes an activity's runtime annotations to handlers registered by annotation type, in three
 * passes: class, then fields, then methods. The class pass goes first so that a layout is set
 * before field and method handlers look up views by id. Only the activity's own class is scanned,
 * through its declared fields and methods, so members inherited from superclasses are not
 * processed. The OnCreate handler writes into a map it shares with this processor, and getOnCreate
 * reads that map after process returns.
 */
package com.tencent.qqcalendar.lighter.core;

import android.app.Activity;

import com.tencent.qqcalendar.lighter.annotations.ClickThenNavigate;
import com.tencent.qqcalendar.lighter.annotations.OnCreate;
import com.tencent.qqcalendar.lighter.annotations.OnItemClick;
import com.tencent.qqcalendar.lighter.annotations.OnViewClick;
import com.tencent.qqcalendar.lighter.annotations.UseLayout;
import com.tencent.qqcalendar.lighter.annotations.ViewById;
import com.tencent.qqcalendar.lighter.handler.ClickThenNavigateHandler;
import com.tencent.qqcalendar.lighter.handler.IClassAnnotationHandler;
import com.tencent.qqcalendar.lighter.handler.IFieldAnnotationHandler;
import com.tencent.qqcalendar.lighter.handler.IMethodAnnotationHandler;
import com.tencent.qqcalendar.lighter.handler.OnCreateHandler;
import com.tencent.qqcalendar.lighter.handler.OnItemClickHandler;
import com.tencent.qqcalendar.lighter.handler.OnViewClickHandler;
import com.tencent.qqcalendar.lighter.handler.UseLayoutHandler;
import com.tencent.qqcalendar.lighter.handler.ViewByIdHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnnotationProcessor implements ILighterProcessor {

	/**
	 * Keyed by annotation type, with one handler per type; putting a second handler for the same
	 * type replaces the first.
	 */
	private Map<Class<?>, IClassAnnotationHandler> classRegisteredHandlers = new HashMap<Class<?>, IClassAnnotationHandler>();
	private Map<Class<?>, IFieldAnnotationHandler> fieldRegisteredHandlers = new HashMap<Class<?>, IFieldAnnotationHandler>();
	private Map<Class<?>, IMethodAnnotationHandler> methodRegisteredHandlers = new HashMap<Class<?>, IMethodAnnotationHandler>();

	/**
	 * Maps an activity class to its OnCreate method and is filled by OnCreateHandler. The
	 * processor is shared, so entries persist across activities. If a class has two OnCreate
	 * methods, whichever is handled last wins.
	 */
	private Map<Class<?>, Method> onCreates = new HashMap<Class<?>, Method>();

	public AnnotationProcessor() {
		this.classRegisteredHandlers.put(UseLayout.class, new UseLayoutHandler());

		this.fieldRegisteredHandlers.put(ViewById.class, new ViewByIdHandler());
		this.fieldRegisteredHandlers.put(ClickThenNavigate.class, new ClickThenNavigateHandler());

		this.methodRegisteredHandlers.put(OnViewClick.class, new OnViewClickHandler());
		this.methodRegisteredHandlers.put(OnItemClick.class, new OnItemClickHandler());
		this.methodRegisteredHandlers.put(OnCreate.class, new OnCreateHandler(onCreates));
	}

	/**
	 * The order is required. The class pass sets the content view, the field pass fills view
	 * fields and the view cache, and the method pass then attaches listeners, reusing views from
	 * the cache.
	 */
	public void process(Activity activity) {
		processClassAnnotations(activity);
		processFieldAnnotations(activity);
		processMethodAnnotations(activity);
	}

	private void processMethodAnnotations(Activity activity) {
		// getDeclaredMethods includes private methods but not inherited ones, and returns them in
		// no specified order.
		Method[] methods = activity.getClass().getDeclaredMethods();
		for (Method method : methods) {
			Annotation[] annotations = method.getAnnotations();
			for (Annotation annotation : annotations) {
				// Runtime annotations with no handler registered in the
				// constructor are skipped.
				IMethodAnnotationHandler handler = this.methodRegisteredHandlers.get(annotation.annotationType());
				if (handler != null) {
					handler.handle(activity, method, annotation);
				}
			}
		}
	}

	private void processFieldAnnotations(Activity activity) {
		// A field carrying both ViewById and ClickThenNavigate is handed to both handlers, in the
		// order its annotations are returned.
		Field[] fields = activity.getClass().getDeclaredFields();
		for (Field field : fields) {
			Annotation[] annotations = field.getAnnotations();
			for (Annotation annotation : annotations) {
				IFieldAnnotationHandler handler = this.fieldRegisteredHandlers.get(annotation.annotationType());
				if (handler != null) {
					handler.handle(activity, field, annotation);
				}
			}
		}
	}

	private void processClassAnnotations(Activity activity) {
		// A class only receives an annotation from its superclass when that annotation type is
		// marked Inherited. UseLayout is not, so each subclass needs its own.
		Annotation[] clsAnnotations = activity.getClass().getAnnotations();
		for (Annotation annotation : clsAnnotations) {
			IClassAnnotationHandler handler = this.classRegisteredHandlers.get(annotation.annotationType());
			if (handler != null) {
				handler.handle(activity, annotation);
			}
		}
	}

	/**
	 * Returns null when process found no OnCreate method on this exact class.
	 */
	public Method getOnCreate(Activity activity) {
		return this.onCreates.get(activity.getClass());
	}
}
