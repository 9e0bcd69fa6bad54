// Stand-in for the push SDK's TcpTask: the task of the TCP strategies (see BaseTask).
package com.tencent.android.tpush.horse;

public class TcpTask extends BaseTask {

    private static final TcpTask instance = new TcpTask();

    public static TcpTask getInstance() {
        return instance;
    }
}
