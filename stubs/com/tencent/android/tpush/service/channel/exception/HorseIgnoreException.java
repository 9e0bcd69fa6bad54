// Stand-in for the push SDK's HorseIgnoreException: a link that cannot be tried and is passed over.
package com.tencent.android.tpush.service.channel.exception;

public class HorseIgnoreException extends Exception {

    public HorseIgnoreException(String message) {
        super(message);
    }
}
