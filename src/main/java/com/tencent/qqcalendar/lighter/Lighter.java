/*
 * Hands out one annotation processor shared by all callers, created on first request.
 */
package com.tencent.qqcalendar.lighter;

import com.tencent.qqcalendar.lighter.core.AnnotationProcessor;
import com.tencent.qqcalendar.lighter.core.ILighterProcessor;

public class Lighter {
	
	private static ILighterProcessor annotationProcessor = null;
	
	/**
	 * Synchronized so that two concurrent first calls cannot build two processors with separate
	 * OnCreate maps.
	 */
	public static synchronized ILighterProcessor getAnnotationProcessor() {
		if (annotationProcessor == null) {
			annotationProcessor = new AnnotationProcessor();
		}
		return annotationProcessor;
	}
	
	private Lighter() {
		
	}
	
	
}
