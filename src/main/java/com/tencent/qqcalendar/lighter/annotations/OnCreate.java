/*
 * Runtime method marker. The marked method is invoked by reflection, with no arguments, right
 * after annotation processing.
 */
package com.tencent.qqcalendar.lighter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCreate {

}
