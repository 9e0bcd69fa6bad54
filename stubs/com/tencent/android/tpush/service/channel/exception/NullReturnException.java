// Stand-in for the push SDK's NullReturnException: a cache or lookup that has nothing to return.
package com.tencent.android.tpush.service.channel.exception;

public class NullReturnException extends Exception {

    public NullReturnException(String message) {
        super(message);
    }
}
