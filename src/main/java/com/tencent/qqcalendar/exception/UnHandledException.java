package com.tencent.qqcalendar.exception;

/**
 * Unchecked wrapper for an exception the caller cannot handle.
 */
public class UnHandledException extends RuntimeException {

    private static final long serialVersionUID = -4049390311262475862L;

    public UnHandledException(Throwable cause) {
        super(cause);
    }
}
