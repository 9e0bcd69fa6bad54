/*
 * Unchecked exception that carries only a message, so throwing it needs no throws clause.
 */
package com.tencent.qqcalendar.exception;

public class AnnotationProcessException extends RuntimeException {

    private static final long serialVersionUID = 4479854828292400922L;

    public AnnotationProcessException(String message) {
        super(message);
    }
}
