/*
 * Runtime method annotation. Its value is the id of a view whose clicks invoke the method with
 * that view.
 */
package com.tencent.qqcalendar.lighter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnViewClick {

	public int value();
	
}
