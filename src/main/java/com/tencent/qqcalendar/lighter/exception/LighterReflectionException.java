/*
 * Checked exception that wraps a reflection failure with a message; callers that invoke annotated
 * methods or set fields catch it.
 */
package com.tencent.qqcalendar.lighter.exception;

public class LighterReflectionException extends Exception {

	private static final long serialVersionUID = -2195818285577841800L;

	public LighterReflectionException() {
		
	}
	
	public LighterReflectionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
