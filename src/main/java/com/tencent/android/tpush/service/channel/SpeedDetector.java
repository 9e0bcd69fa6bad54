/*
 * Probes each speed-test server by opening a TCP socket and checking for an expected two-byte
 * reply. If that fails, it tries the same server again with an HTTP POST. Each probe fills a
 * TpnsClientReport with connect time, elapsed time, network type, ISP and whether the reply
 * matched, and all of them are gathered into one request. doSpeedDetect throttles runs by a cached
 * timestamp and starts the thread. run sends the gathered request over TpnsChannel only when some
 * app is registered, and the listener only logs the outcome.
 */
package com.tencent.android.tpush.service.channel;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.horse.DefaultServer;
import com.tencent.android.tpush.horse.data.ServerItem;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.PushServiceManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsClientReport;
import com.tencent.android.tpush.service.channel.protocol.TpnsClientReportReq;
import com.tencent.android.tpush.service.configuration.ConfigurationManager;
import com.tencent.android.tpush.service.util.Util;

import java.io.BufferedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SpeedDetector extends Thread {

    /**
     * Collects one report per probed server; they are sent together as a single message at the end
     * of run.
     */
    private TpnsClientReportReq reportReq = new TpnsClientReportReq();
    private List<ServerItem> serverItemList = null;

    public SpeedDetector() {
        reportReq.reportMsgs = new ArrayList<TpnsClientReport>();
        // The server list is fetched here rather than in run; a null or empty result makes run
        // return without sending anything.
        serverItemList = DefaultServer.getSpeedServerList();
    }

    public void run() {
        TLog.i("Channel.SpeedDetector", ">>> run >>> serverItemList:" + serverItemList);
        if (serverItemList == null || serverItemList.isEmpty()) {
            TLog.e("Channel.SpeedDetector", "<<< run <<< serverItemList is invalid!");
            return;
        }
        TpnsClientReport clientReport = null;
        Iterator<ServerItem> itor = serverItemList.iterator();
        while (itor.hasNext()) {
            clientReport = new TpnsClientReport();
            clientReport.commandId = 0;
            clientReport.isp = Util.getIsp(PushServiceManager.getContext());
            ServerItem item = itor.next();
            clientReport.port = item.getServerPort();
            clientReport.accip = item.getServerIpLong();
            clientReport.apn = Util.getNetworkType(PushServiceManager.getContext());
            clientReport.available = 0;
            // This start time covers both the connect and the reply wait, and pack 0 marks a
            // report from the raw socket path.
            long start = System.currentTimeMillis();
            clientReport.pack = 0;
            Socket socket = null;
            try {
                InetSocketAddress addr = new InetSocketAddress(item.getServerIp(), item.getServerPort());
                socket = new Socket();
                // Connect and read each allow up to 30 seconds, so one unreachable server can hold
                // the loop for a long time before the HTTP fallback adds up to 20 seconds more.
                socket.connect(addr, 30000);
                clientReport.acceptTime = System.currentTimeMillis() - start;
                socket.setSoTimeout(30 * 1000);
                socket.setSendBufferSize(100);
                BufferedOutputStream socketOutputStream;
                byte[] sendBuff = new byte[0];
                socketOutputStream = new BufferedOutputStream(socket.getOutputStream());
                // Nothing is actually written, so the probe depends on the server sending its two
                // bytes once the connection opens.
                socketOutputStream.write(sendBuff);
                socketOutputStream.flush();
                byte[] recvBuff = new byte[2];
                int len = socket.getInputStream().read(recvBuff);
                // A short read, such as len 1 or -1 at end of stream, or any other byte pair
                // leaves available at 0.
                if (len == recvBuff.length && recvBuff[0] == (byte) 0x50 && recvBuff[1] == (byte) 0x1e) {
                    clientReport.available = 1;
                }
            } catch (Exception e) {
                TLog.e("TPush", "speed exception." + e.getMessage());
            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // Measured after the socket is closed; for example, a 40 ms connect and a 60 ms reply
            // give acceptTime 40 and tmcost about 100.
            clientReport.tmcost = System.currentTimeMillis() - start;
            // Only failed socket probes fall back to HTTP; start is reset, so tmcost then reflects
            // only the HTTP attempt, while acceptTime keeps whatever the socket path set.
            if (clientReport.available == 0) {
                start = System.currentTimeMillis();
                clientReport.pack = 1;
                try {
                    BasicHttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 10000);
                    HttpConnectionParams.setSoTimeout(params, 10000);
                    HttpClient httpclient = new DefaultHttpClient(params);
                    HttpPost httpRequest = new HttpPost(item.getUrl());
                    // The Host header names the server's IP and port, whatever host the item's URL
                    // contains.
                    httpRequest.setHeader("Host", item.getServerIp() + ":" + item.getServerPort());
                    httpRequest.setHeader("User-Agent", "TPNS_CLIENT/0.1");
                    httpRequest.setHeader("Content-Type", "application/binary");
                    byte[] sendBuff = new byte[0];
                    ByteArrayEntity sendEntity = new ByteArrayEntity(sendBuff);
                    httpRequest.setEntity(sendEntity);
                    // 取得HTTP response
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    // Any status other than 200 leaves available at 0 without reading the body.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        byte[] recvBuff = new byte[2];
                        int len = httpResponse.getEntity().getContent().read(recvBuff);
                        if (len == recvBuff.length && recvBuff[0] == (byte) 0x50 && recvBuff[1] == (byte) 0x1e) {
                            clientReport.available = 1;
                        }
                    }
                } catch (Exception e) {
                    TLog.e("TPush", "speed exception." + e.getMessage());
                }
                clientReport.tmcost = System.currentTimeMillis() - start;
            }
            // Every server gets a report, whether or not it was reachable.
            reportReq.reportMsgs.add(clientReport);
        }
        // Registration is checked again after probing; if no app is registered, the collected
        // reports are dropped.
        if (Util.isAnyAppRegistered()) {
            TpnsChannel.getInstance().sendMessage(reportReq, new TpnsMessage.IEventListener() {
                @Override
                public void onResponse(JceStruct req, int commandId, JceStruct resp, ExtraInfo extraInfo) {
                    TLog.i("Channel.SpeedDetector", ">>> onResponse(" + resp + ", " + extraInfo + ")");
                }

                @Override
                public void onMessageSendFailed(JceStruct message, ChannelException e, ExtraInfo extraInfo) {
                    TLog.i("Channel.SpeedDetector", ">>> onMessageSendFailed(" + message + ", " + e + ", " + extraInfo + ")");
                }

                @Override
                public void onMessageDidSend(JceStruct jceMessage, ExtraInfo extraInfo) {
                    TLog.i("Channel.SpeedDetector", ">>> onMessageDidSend(" + jceMessage + ", " + extraInfo + ")");
                }

                @Override
                public void onMessageDiscarded(JceStruct jceMessage, ExtraInfo extraInfo) {
                    TLog.i("Channel.SpeedDetector", ">>> onMessageDiscarded(" + jceMessage + ", " + extraInfo + ")");
                }
            });
        }
    }

    /**
     * Starts a probe at most once per speedTestInterval milliseconds. The cached timestamp is
     * updated whenever the interval has passed, even when no app is registered and no thread
     * starts, so the next attempt waits a full interval. For example, with an interval of 3600000
     * and a last run 3000000 ms ago, nothing happens.
     */
    public static void doSpeedDetect() {
        long currentTime = System.currentTimeMillis();
        long lastTime = CacheManager.getTestSpeedTime(PushServiceManager.getContext());
        if ((currentTime - lastTime) >= ConfigurationManager.speedTestInterval) {
            TLog.i("Channel.SpeedDetector", ">>> currentTimeMillis：interval：" + ConfigurationManager.speedTestInterval + ", lastTime " + lastTime);
            if (Util.isAnyAppRegistered()) {
                SpeedDetector speedDetector = new SpeedDetector();
                speedDetector.start();
            }
            CacheManager.setTestSpeedTime(PushServiceManager.getContext(), currentTime);
        }
    }
}
