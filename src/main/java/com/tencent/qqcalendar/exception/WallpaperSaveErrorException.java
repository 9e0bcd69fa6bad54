/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.tencent.qqcalendar.exception;

public class WallpaperSaveErrorException extends Exception {

    private static final long serialVersionUID = 3276302760542942583L;

    public WallpaperSaveErrorException(String message) {
        super(message);
    }
}
