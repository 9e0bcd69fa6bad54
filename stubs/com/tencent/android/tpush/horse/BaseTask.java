// Stand-in for the push SDK's BaseTask: tries a list of strategies and reports each to its callback. There is no push
// server (no network), so every strategy fails.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {

    public interface ChannelCallback {
        void onSuccess(SocketChannel socketChannel, StrategyItem item);

        void onFail(StrategyItem item);
    }

    private final List<StrategyItem> items = new ArrayList<StrategyItem>();
    private ChannelCallback callback;

    public synchronized void addCallBack(ChannelCallback callback) {
        this.callback = callback;
    }

    public synchronized void addStrategyItem(List<StrategyItem> strategyItems) {
        if (strategyItems != null) {
            items.addAll(strategyItems);
        }
    }

    public synchronized int getRemain() {
        return items.size();
    }

    public boolean hasRemain() {
        return getRemain() > 0;
    }

    public boolean hasSuccessCallback() {
        return false;
    }

    public void startTask() {
        while (hasRemain()) {
            StrategyItem item;
            synchronized (this) {
                item = items.remove(0);
            }
            callback.onFail(item);
        }
    }
}
