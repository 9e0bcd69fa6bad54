// Stand-in for the push SDK's ServerItem: a push server address.
package com.tencent.android.tpush.horse.data;

public class ServerItem {

    public final String ip;
    public final int port;

    public ServerItem(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerItem && ip.equals(((ServerItem) o).ip) && port == ((ServerItem) o).port;
    }

    @Override
    public int hashCode() {
        return ip.hashCode() * 31 + port;
    }
}
