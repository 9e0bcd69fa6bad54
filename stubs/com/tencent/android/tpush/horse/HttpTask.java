// Stand-in for the push SDK's HttpTask: the task of the HTTP strategies (see BaseTask).
package com.tencent.android.tpush.horse;

public class HttpTask extends BaseTask {

    private static final HttpTask instance = new HttpTask();

    public static HttpTask getInstance() {
        return instance;
    }
}
