/*
 * Runtime field annotation. Its value is the id of the view looked up and assigned to the field
 * during processing.
 */
package com.tencent.qqcalendar.lighter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {

	public int value();
	
}
