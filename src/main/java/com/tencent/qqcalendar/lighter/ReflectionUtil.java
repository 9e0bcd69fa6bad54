package com.tencent.qqcalendar.lighter;

import com.tencent.qqcalendar.lighter.exception.LighterReflectionException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection for the annotation handlers. Members may be private, and any failure, including an
 * exception thrown by the invoked method, comes back as LighterReflectionException.
 */
public class ReflectionUtil {

	public static void invoke(Method method, Object target, Object... args) throws LighterReflectionException {
		try {
			method.setAccessible(true);
			method.invoke(target, args);
		} catch (Exception e) {
			throw new LighterReflectionException("Can't invoke " + method.getName(), e);
		}
	}

	public static void setValue(Field field, Object target, Object value) throws LighterReflectionException {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (Exception e) {
			throw new LighterReflectionException("Can't set " + field.getName(), e);
		}
	}
}
