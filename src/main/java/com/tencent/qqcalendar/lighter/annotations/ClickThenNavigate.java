/*
 * Runtime field annotation that pairs a view id with a target class. The processor passes it to
 * ClickThenNavigateHandler.
 */
package com.tencent.qqcalendar.lighter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ClickThenNavigate {

	/**
	 * View's id
	 */
	public int viewId();
	
	public Class<?> to();
}
