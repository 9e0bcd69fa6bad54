// Stand-in for the push SDK's StrategyCreator: a TCP or an HTTP strategy for each server.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.ServerItem;
import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;

import java.util.ArrayList;
import java.util.List;

public class StrategyCreator {

    public static List<StrategyItem> getTcpStrategyItems(List<ServerItem> serverItems) throws NullReturnException {
        return create(serverItems, 0);
    }

    public static List<StrategyItem> getHttpStrategyItems(List<ServerItem> serverItems) throws NullReturnException {
        return create(serverItems, 1);
    }

    private static List<StrategyItem> create(List<ServerItem> serverItems, int protocolType) throws NullReturnException {
        if (serverItems == null || serverItems.isEmpty()) {
            throw new NullReturnException("no server");
        }
        List<StrategyItem> items = new ArrayList<StrategyItem>();
        for (ServerItem server : serverItems) {
            items.add(new StrategyItem(server.ip, server.port, protocolType));
        }
        return items;
    }
}
