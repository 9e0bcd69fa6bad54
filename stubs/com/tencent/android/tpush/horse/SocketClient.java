// Stand-in for the push SDK's SocketClient: opens a channel for a strategy but, with no push server (no network),
// never connects it.
package com.tencent.android.tpush.horse;

import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.service.channel.exception.HorseIgnoreException;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class SocketClient {

    private SocketChannel socket;

    public void connect(StrategyItem item) throws HorseIgnoreException {
        try {
            socket = SocketChannel.open();
        } catch (IOException e) {
            throw new HorseIgnoreException(e.getMessage());
        }
    }

    public SocketChannel getSocket() {
        return socket;
    }
}
