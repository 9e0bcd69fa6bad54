// Stand-in for the push SDK's StrategyItem: a way to reach a push server (protocol 0 TCP, 1 HTTP), redirected or not.
package com.tencent.android.tpush.horse.data;

public class StrategyItem {

    private final String serverIp;
    private final int serverPort;
    private final int protocolType;
    private int redirect;

    public StrategyItem(String serverIp, int serverPort, int protocolType) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.protocolType = protocolType;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setRedirect(int redirect) {
        this.redirect = redirect;
    }

    public boolean isRedirected() {
        return redirect != 0;
    }

    /** The stand-in makes no strategies through a WAP proxy. */
    public boolean isWap() {
        return false;
    }

    @Override
    public String toString() {
        return serverIp + ":" + serverPort + " protocol=" + protocolType + " redirect=" + redirect;
    }
}
