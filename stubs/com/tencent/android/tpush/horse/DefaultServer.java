// Stand-in for the push SDK's DefaultServer: the built-in push servers. There is none here (no network).
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.ServerItem;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;

import java.util.ArrayList;

public class DefaultServer {

    public static ArrayList<ServerItem> createDefaultItems(String key) throws NullReturnException {
        throw new NullReturnException("no default server for " + key);
    }

    public static ArrayList<ServerItem> getAllServerItems() {
        return new ArrayList<ServerItem>();
    }
}
