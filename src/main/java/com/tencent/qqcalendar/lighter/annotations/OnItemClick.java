/*
 * Runtime method annotation. Its value is the id of an AdapterView whose item clicks invoke the
 * method.
 */
package com.tencent.qqcalendar.lighter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {

	public int value();
	
}
