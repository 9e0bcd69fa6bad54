/*
 * Picks a working push connection as quickly as it can and reports it to one caller-supplied
 * callback. A request first tries the cached optimal strategy: a TCP strategy is handed alone to
 * TcpTask, while any other strategy is connected directly with SocketClient on the shared
 * working-thread handler. When no usable cached strategy exists, startHorseTask clears the cache,
 * builds server lists and runs TcpTask and HttpTask together. Their callbacks share the status
 * field and a lock, so an HTTP success waits for TCP and only one failure is reported once both
 * tasks are empty. Network changes are held back by a growing delay before the listener or the
 * service is restarted.
 */
package com.tencent.android.tpush.horse;

import android.content.Intent;
import android.os.Handler;

import com.tencent.android.tpush.common.CommonWorkingThread;
import com.tencent.android.tpush.horse.data.OptStrategyList;
import com.tencent.android.tpush.horse.data.ServerItem;
import com.tencent.android.tpush.horse.data.StrategyItem;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.PushService;
import com.tencent.android.tpush.service.PushServiceManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.exception.HorseIgnoreException;
import com.tencent.android.tpush.service.channel.exception.NullReturnException;
import com.tencent.android.tpush.service.configuration.ConfigurationManager;
import com.tencent.android.tpush.service.util.APNUtil;
import com.tencent.android.tpush.service.util.Util;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OptimalLinkSelector.
 * 
 * 从策略中尽可能快地挑选出一个可以使用的策略
 * 
 * 如果策略表过期，则启动策略任务更新并更新后获取
 */
public class OptimalLinkSelector {
    private static final String Tag = OptimalLinkSelector.class.getName();

    /**
     * Monitor shared by the two task callbacks: an HTTP success waits on it while TCP still has
     * items, and a TCP result notifies it after setting status to STATUS_FINISH.
     */
    private final Object lock = new Object();
    /**
     * 程序初始化
     */
    private static final int STATUS_INIT = 0;
    /**
     * 等待请求结果
     */
    private static final int STATUS_WAIT = 1;
    /**
     * 请求完成
     */
    private static final int STATUS_FINISH = 2;

    /**
     * 当前状态
     */
    private volatile int status = STATUS_INIT;

    /**
     * 是否属于TCP连接中
     */
    private volatile boolean isTcp = false;

    /**
     * 对外的接口,连接创建结果回调
     * 回调接口
     * 
     * @see tcpChannelCallback
     * @see httpChannelCallback
     */
    private ICreateSocketChannelCallback mCreateSocketChannelCallback;
    /**
     * Only one listener is kept; addEventListener replaces any earlier one. The delayed
     * network-change task calls it.
     */
    private IEventListener mEventListener;

    /**
     * Runs the delayed network-change task. The same object is also the monitor that guards
     * timeFactor, duration, currentInterval and lastNotifyTime.
     */
    private Timer timeLock = new Timer();

    /**
     * 记录耗时时间起点
     */
    private long timeStart;

    /**
     * Result sink for createOptimalSocketChannel; the most recent callback passed in receives
     * every later task result.
     */
    public interface ICreateSocketChannelCallback {
        /**
         * In the task callbacks, a connected channel whose item is redirected is closed instead of
         * being passed here, except on the cached TCP path.
         */
        void onSuccess(SocketChannel socketChannel, StrategyItem item);

        /**
         * The codes sent from this class are 10100 with a no-network message, 10101 for channel or
         * socket creation failure, and 10110 when the handler is missing.
         */
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Stores the listener that the delayed network-change task calls; when none is set, that task
     * starts PushService directly instead.
     */
    public void addEventListener(IEventListener eventListener) {
        mEventListener = eventListener;
    }

    public interface IEventListener {
        void onOptimalLinkChanged();
        void onNetworkChanged();
    }

    /**
     * Fetched once, when the singleton is built; if it is null, createOptimalSocketChannel fails
     * at once with code 10110.
     */
    private Handler responderHandler = CommonWorkingThread.getInstance().getHandler();

    /**
     * Lazy holder: the instance is created the first time getInstance touches this class.
     */
    public static class OptimalLinkSelectorHolder {
        public static OptimalLinkSelector instance = new OptimalLinkSelector();
    }

    public static OptimalLinkSelector getInstance() {
        return OptimalLinkSelectorHolder.instance;
    }

    /**
     * 创建optimal socketchannel,异步
     */
    public synchronized void createOptimalSocketChannel(
            final ICreateSocketChannelCallback callback) {
        // Resets status so that the failure callbacks can report once for this request; it is set
        // before the post, so the worker sees the new value.
        this.status = STATUS_INIT;
        // Replaces any earlier callback, so results from tasks still running for an older request
        // go to this caller.
        this.mCreateSocketChannelCallback = callback;
        
        if (responderHandler == null) {
            notifyFail(10110, "handler is null");
            return;
        }
        // The work runs asynchronously on the handler thread, so this method returns before any
        // connection is tried.
        responderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    TLog.i(Tag, ">>into CreateOptimalSocketChannel>>");
                    TLog.i(Tag, ">>tcp remain=" + TcpTask.getInstance().getRemain() + " http remain=" + HttpTask.getInstance().getRemain());
                    // 策略推荐不在进行中时才处理
                    if (!TcpTask.getInstance().hasRemain() && !HttpTask.getInstance().hasRemain()) {
                        // Declared outside the try so the HorseIgnoreException handler can report
                        // the item if one was found.
                        StrategyItem strategyItem = null;
                        // A NullReturnException here leads to a full strategy run. A
                        // HorseIgnoreException is counted as a socket error instead.
                        try {
                            // 获取当前策略表
                            OptStrategyList optStrategyList = CacheManager.getOptStrategyList(PushServiceManager.getContext(), Util.getKey(PushServiceManager.getContext()));
                            strategyItem  = optStrategyList.getOptStrategyItem();
                            // 策略存在且未过期时直接使用，否则启动策略推荐任务
                            if (strategyItem != null && !HorseConfig.isStrategyExpired(optStrategyList.getTimestamp())) {
                                TLog.i(Tag, "current optStrategyList:"
                                        + optStrategyList.toString());
                                // 如果是TCP
                                if (strategyItem.getProtocolType() == 0) {
                                    // 记录耗时起点
                                    isTcp = true;
                                    // Start point for the elapsed time that tcpChannelCallback
                                    // reports when this single item finishes.
                                    timeStart = System.currentTimeMillis();
                                    ArrayList<StrategyItem> strategyItems = new ArrayList<StrategyItem>();
                                    // 如果是TCP协议，直接只尝试一个
                                    strategyItem.setRedirect(0);
                                    strategyItems.add(strategyItem);
                                    // The callback is registered before the items are added and
                                    // the task starts. Because isTcp is set, tcpChannelCallback
                                    // treats the result as coming from the cached path.
                                    TcpTask.getInstance().addCallBack(tcpChannelCallback);
                                    TcpTask.getInstance().addStrategyItem(strategyItems);
                                    TcpTask.getInstance().startTask();
                                } else {
                                    // 记录耗时起点
                                    timeStart = System.currentTimeMillis();
                                    // Connects synchronously on the handler thread, so a slow
                                    // connect delays other work posted to that handler.
                                    SocketClient socketClient = new SocketClient();
                                    // 连接
                                    socketClient.connect(strategyItem);
                                    // Only a connected socket is reported as success, with report
                                    // code 103. Otherwise code 104 is reported and the attempt
                                    // counts as an error.
                                    if (socketClient.getSocket().isConnected()) {
                                        if (mCreateSocketChannelCallback != null) {
                                            // 如果回调不为空，则回调onSuccess
                                            HorseReportUtil.report(0, 103, 5, (System.currentTimeMillis() - timeStart), strategyItem, null);
                                            TLog.i(Tag, ">>get optStrategy from local,callback ---- onSuccess>>"+ strategyItem.toString());
                                            mCreateSocketChannelCallback.onSuccess(socketClient.getSocket(), strategyItem);
                                            // 数据上报
                                            Tools.sendCurStrategyItem(PushServiceManager.getContext(), strategyItem);
                                            
                                        }
                                    } else {
                                        TLog.i(Tag, ">>socket is not connected>>");
                                        HorseReportUtil.report(1, 104, 5, (System.currentTimeMillis() - timeStart), strategyItem, null);                                        
                                        // Counts the failure. After more than
                                        // ConfigurationManager.errCount consecutive errors, the
                                        // cache is cleared and a full strategy run starts.
                                        onCreateSocketErr();
                                    }
                                }
                            } else {
                                // Reached when there is no cached item or the list's timestamp has
                                // expired.
                                startHorseTask();
                            }
                        } catch (NullReturnException e) {
                            TLog.w(Tag, e.getMessage(), e);
                            // No cached list for this key, so fall back to a full strategy run.
                            startHorseTask();
                        } catch (HorseIgnoreException e) {
                            TLog.w(Tag, e.getMessage(), e);
                            HorseReportUtil.report(1, 104, 5, (System.currentTimeMillis() - timeStart), strategyItem, null);                                        
                            onCreateSocketErr();
                        }
                    } else {
                        // A previous run is still working through its items; its callbacks will
                        // report to the callback just stored.
                        TLog.i(Tag, ">>horse task running>>");
                    }
                }

            }
        });
       
    }

    /**
     * 启动策略推荐任务
     */
    private void startHorseTask() {
        // 网络不通，
        if (!APNUtil.checkNetWork(PushServiceManager.getContext())) {
            // Failing here means no task is started and the cached list is left as it is.
            notifyFail(10100, "network can't reachable!");
            return;
        }
        // 如果策略推荐任务在执行，则不再重复启动
        if (!TcpTask.getInstance().hasRemain()
                && !HttpTask.getInstance().hasRemain()) {
            TLog.i(Tag, ">>into startHorseTask>>");
            // The key chooses the server source below: "1", "2" and "3" read the cached server
            // list, and any other key uses the defaults.
            String strateGyKey = Util.getKey(PushServiceManager.getContext());
            // 清空当前缓存的优选策略
            CacheManager.addOptStrategyList(PushServiceManager.getContext(), strateGyKey, new OptStrategyList());
            ArrayList<ServerItem> serverItems = null;
            try {
                // 指定业务类型时从本地缓存获取服务器列表
                if (strateGyKey.equals("3")
                        || strateGyKey.equals("1")
                        || strateGyKey.equals("2")) {
                    serverItems = CacheManager.getServerItems(PushServiceManager.getContext(), strateGyKey);
                    TLog.i(Tag, "get serverItems from cache>>");
                } else {
                    serverItems = DefaultServer.createDefaultItems(strateGyKey);
                }
            } catch (NullReturnException e) {
                TLog.e(Tag, "Can not get local serverItems>>" + e.getMessage());
                try {
                    // DefaultServer提供产品默认的服务器
                    serverItems = DefaultServer.createDefaultItems(strateGyKey);
                } catch (NullReturnException e1) {
                    TLog.e(Tag, "Can not get default serverItems>>" + e1.getMessage());
                }
            }
            // Both lookups can fail; an empty list still gets the defaults merged in below.
            if (serverItems == null) {
                serverItems = new ArrayList<ServerItem>();
            }
            
            // 在原有基础上加上默认的策略地址
            for (ServerItem serverItem : DefaultServer.getAllServerItems()) {
                // contains relies on ServerItem equality, so defaults that are already present are
                // not added twice.
                if (!serverItems.contains(serverItem)) {
                    serverItems.add(serverItem);
                }
            }

            // 连接类型：1为TCP，2为HTTP，3为WAP，其他同时启动TCP和HTTP
            int channelType = 0;
            // channelType is fixed at 0, so the default branch is the one that runs, starting TCP
            // and HTTP together.
            switch (channelType) {
            case 2:
                try {
                    List<StrategyItem> strategyItems = StrategyCreator
                            .getHttpStrategyItems(serverItems);
                    HttpTask.getInstance().addCallBack(httpChannelCallback);
                    HttpTask.getInstance().addStrategyItem(strategyItems);
                    HttpTask.getInstance().startTask();
                } catch (NullReturnException e) {
                    TLog.e(Tag, "Can not get strategyItems>>" + e.getMessage());
                    notifyFail(10101, "create channel fail!");
                }
                break;
            case 1:
                try {
                    List<StrategyItem> strategyItems = StrategyCreator
                            .getTcpStrategyItems(serverItems);
                    TcpTask.getInstance().addCallBack(tcpChannelCallback);
                    TcpTask.getInstance().addStrategyItem(strategyItems);
                    TcpTask.getInstance().startTask();
                } catch (NullReturnException e) {
                    TLog.e(Tag, "Can not get strategyItems>>" + e.getMessage());
                    notifyFail(10101, "create channel fail!");
                }
                break;
            case 3:
                try {
                    List<StrategyItem> originalItems = StrategyCreator
                            .getHttpStrategyItems(serverItems);
                    List<StrategyItem> WapStrategyItems = new ArrayList<StrategyItem>();
                    for (StrategyItem item : originalItems) {
                        // Only HTTP items flagged as WAP are kept in this branch.
                        if (item.isWap()) {
                            WapStrategyItems.add(item);
                        }
                    }
                    HttpTask.getInstance().addCallBack(httpChannelCallback);
                    HttpTask.getInstance().addStrategyItem(WapStrategyItems);
                    HttpTask.getInstance().startTask();
                } catch (NullReturnException e) {
                    TLog.e(Tag, "Can not get strategyItems>>" + e.getMessage());
                    notifyFail(10101, "create channel fail!");
                }
                break;
            default:
                List<StrategyItem> tcpStrategyItems = null;
                List<StrategyItem> httpStrategyItems = null;
                // Both lists are built before either task starts, so a failure building either one
                // starts neither task.
                try {
                    tcpStrategyItems = StrategyCreator
                            .getTcpStrategyItems(serverItems);
                    httpStrategyItems = StrategyCreator
                            .getHttpStrategyItems(serverItems);
                } catch (NullReturnException e) {
                    TLog.e(Tag, "Can not get strategyItems>>" + e.getMessage());
                    notifyFail(10101, "create channel fail!");
                    // Leaves the switch before any task is started, after the caller has been told
                    // of the failure.
                    break;
                }
                // TCP is started first; both tasks then race, and httpChannelCallback defers to
                // TCP through status and lock.
                TcpTask.getInstance().addCallBack(tcpChannelCallback);
                TcpTask.getInstance().addStrategyItem(tcpStrategyItems);
                TcpTask.getInstance().startTask();

                HttpTask.getInstance().addCallBack(httpChannelCallback);
                HttpTask.getInstance().addStrategyItem(httpStrategyItems);
                HttpTask.getInstance().startTask();
            }
        }
    }

    /**
     * Sends a failure only if a callback is registered. It changes no state, so callers manage
     * status themselves.
     */
    private void notifyFail(int errorcode, String errorMsg) {
        if (mCreateSocketChannelCallback != null) {
            mCreateSocketChannelCallback.onFailure(errorcode, errorMsg);
        }
    }

    /**
     * Receives HttpTask results. A success is held until TCP has a result, so a TCP connection is
     * used when both succeed.
     */
    private BaseTask.ChannelCallback httpChannelCallback = new BaseTask.ChannelCallback() {
        @Override
        public void onSuccess(SocketChannel socketChannel, StrategyItem item) {
            // Any success resets the consecutive error count that onCreateSocketErr checks.
            errCount = 0;
            synchronized (lock) {
                // TCP任务尚未结束时，等待TCP结果
                if(TcpTask.getInstance().hasRemain()) {
                	// Example: TCP still has two items queued, so status becomes STATUS_WAIT. This
                	// thread then waits until tcpChannelCallback sets STATUS_FINISH and notifies.
                	status = STATUS_WAIT;
                }
                if (status == STATUS_WAIT) {
                	TLog.i(Tag, ">> http locked，wait TcpTask result>>" + Thread.currentThread());
                    try {
                        // wait releases lock, so the TCP callback can enter its synchronized block
                        // and notify.
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            TLog.i(Tag, ">>httptask success>>");
            // TCP已成功回调时不再使用HTTP的结果
            if (socketChannel.isConnected() 
                    && !TcpTask.getInstance().hasSuccessCallback()) {
                TLog.i(Tag, ">>get optStrategy from httptask,callback ---- onSuccess>>" + item.toString());
                if (mCreateSocketChannelCallback != null) {
                    // The channel of a redirected item is closed and never reported.
                    if(item.isRedirected()) {
                        try {
                            socketChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {                        
                        mCreateSocketChannelCallback
                                .onSuccess(socketChannel, item);
                        Tools.sendCurStrategyItem(PushServiceManager.getContext(), item);
                    }
                } else {
                    TLog.w(Tag, ">>mcreateSocket channelCallback is null>>");
                }
            } else if (!socketChannel.isConnected() 
            		&& !TcpTask.getInstance().hasSuccessCallback()) {
            	TLog.i(Tag, "http socketChannel success,but is not connected");
                // An unconnected HTTP channel counts as a failure only while TCP has not already
                // succeeded.
                notifyFail(10101, "create channel fail!");
            } else if (socketChannel.isConnected()) {
                // TCP has already succeeded, so the spare HTTP connection is closed.
                try {
                    socketChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Called when an HTTP item fails. The caller is told only when neither task has items left
        // and status is still STATUS_INIT.
        @Override
        public void onFail(StrategyItem item) {
            TLog.i(Tag, ">>get optStrategy from httptask,callback ---- onFail>>" + (null==item?"null":item.toString()) + " status=" + status);
            if (!TcpTask.getInstance().hasRemain()
                    && !HttpTask.getInstance().hasRemain()) {
                if (status == STATUS_INIT) {
                    // Setting STATUS_FINISH first stops the TCP failure path from reporting the
                    // same failure again.
                    status = STATUS_FINISH;
                    TLog.i(Tag, ">>http selector callback onFailure>>" + (null==item?"null":item.toString()));
                    // 所有策略都失败，通知连接创建失败
                    if (mCreateSocketChannelCallback != null) {
                        mCreateSocketChannelCallback.onFailure(10101, "create channel fail!");
                    }
                }
            }
        }

    };

    /**
     * Receives TcpTask results, both for the single cached item (isTcp true) and for a full run.
     * Every non-null result wakes a waiting HTTP success.
     */
    private BaseTask.ChannelCallback tcpChannelCallback = new BaseTask.ChannelCallback() {
        @Override
        public void onSuccess(SocketChannel socketChannel, StrategyItem item) {
            errCount = 0;
            // A null channel or item reports a failure without changing status or touching lock.
            if (socketChannel != null && item != null) {
                if (socketChannel.isConnected()) {
                    TLog.i(Tag, ">>get optStrategy from tcptask, callback："
                            + mCreateSocketChannelCallback + "---- onSuccess>>"
                            + item.toString());
                    if (mCreateSocketChannelCallback != null) {
                        // Redirected items from a full run are closed; on the cached path, isTcp
                        // skips this check.
                        if(item.isRedirected() && !isTcp) {
                            try {
                                socketChannel.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {                        
                            mCreateSocketChannelCallback
                                    .onSuccess(socketChannel, item);
                            Tools.sendCurStrategyItem(PushServiceManager.getContext(), item);
                        }
                    }
                } else {
            	    TLog.i(Tag, ">Tcp socketchannel success ,but is not connected>>notify fail");
                    notifyFail(10101, "create channel fail!");
                }
                // 使用缓存的TCP策略时上报耗时
                if(isTcp) {
                    // Clearing isTcp means later TCP results are handled as full-run results.
                    isTcp = false;
                    // The elapsed time is measured from the timeStart set in
                    // createOptimalSocketChannel.
                    HorseReportUtil.report(0, 101, 5, (System.currentTimeMillis() - timeStart), item, null);
                }
                // TCP已有结果，唤醒等待中的HTTP回调
                synchronized (lock) {
                    // Set even when no HTTP callback is waiting; notify wakes at most one waiter.
                    status = STATUS_FINISH;
                    TLog.i(Tag, ">>TcpTask has result>>" + Thread.currentThread());
                    lock.notify();
                }
            } else {
                TLog.i(Tag, ">>tcp socketchannel is null or item is null ,notify fail");
                notifyFail(10101, "create channel fail!");
            }
        }

        @Override
        public void onFail(StrategyItem item) {
            // The cached TCP item failed: report code 102 and count the error, which can start a
            // full run after enough failures.
            if(isTcp) {
                isTcp = false;
                HorseReportUtil.report(1, 102, 5, (System.currentTimeMillis() - timeStart), item, null);
                onCreateSocketErr();
            } else {
                TLog.i(Tag, ">>get optStrategy from tcptask,callback ---- onFail>>" + (null==item?"null":item.toString()) + " status=" + status);
                // While TCP still has items, nothing is reported and a waiting HTTP success stays
                // blocked.
                if (!TcpTask.getInstance().hasRemain()) {
                    if (status == STATUS_INIT && !HttpTask.getInstance().hasRemain()) {
                        // Example: the last TCP item fails, the HTTP queue is empty and status is
                        // STATUS_INIT, so the caller gets one 10101 failure.
                        status = STATUS_FINISH;
                        TLog.i(Tag, ">>tcp selector callback onFailure>>"+ (null==item?"null":item.toString()));
                        // 所有策略都失败，通知连接创建失败
                        if (mCreateSocketChannelCallback != null) {
                            notifyFail(10101, "create channel fail!");
                        }
                    }
                    // HTTP回调在等待TCP结果时将其唤醒
                    synchronized (lock) {
                        // Wakes a waiting HTTP success so it can use its own channel, since TCP
                        // produced none.
                        if (status == STATUS_WAIT) {
                            status = STATUS_FINISH;
                            TLog.i(Tag, ">> http notify 421>>"+ Thread.currentThread());
                            lock.notify();
                        }
                    }
                } else {
                    TLog.i(Tag, ">>tcp has remain>>");
                }
            }
        }
    };

    /**
     * Only logs; no state changes.
     */
    public void onServiceStart() {
        TLog.i(Tag, ">>on service start>>");
    }

    private void notifyOptimalLinkChanged() {
        if(mEventListener != null) {
            TLog.i(Tag, ">>network changed ,notifyOptimalLinkChanged>>");
            mEventListener.onOptimalLinkChanged();
        }
    }

    // 仅仅用于启动waiting时间
    static final long timeInterval = 10000;
    /**
     * Multiplier for timeInterval. It grows with each network change that comes too soon and is
     * reset to 1 when the delayed task finds a network.
     */
    static long timeFactor = 1;
    /**
     * The ignore window last computed, in milliseconds: timeFactor times timeInterval.
     */
    static long currentInterval = 0;

    // 网络变化后延迟 timeFactor * timeInterval 再处理，避免频繁切换时反复重连
    private static long lastNotifyTime = 0;
    /**
     * Milliseconds since the previous network change, measured on each call.
     */
    private static long duration = 0;

    /**
     * 网络变化时，间隔足够长才启动延迟处理；间隔过短时调整等待因子
     */
    public synchronized void onNetworkChanged() {
        TLog.i(Tag, ">>on network changed>>time delay>>");
        long finalInterval;
        synchronized (timeLock) {
            // On the first call lastNotifyTime is 0, so duration is the whole clock value and the
            // change is accepted.
            duration = System.currentTimeMillis() - lastNotifyTime;
            // 获得当前需要的ignore Interval
            currentInterval = timeFactor * timeInterval;
            // 更新时间戳
            lastNotifyTime = System.currentTimeMillis();
            // 检测当前时间戳与上次记录的可否使用
            if (PushServiceManager.getContext() == null
                    || duration < currentInterval) {
                TLog.i(Tag, ">>on network changed>>time delay>>not suitable & update lastNotifyTime>>");

                // 间隔过短时因子加1；因子超过12（约2分钟）或间隔超过两倍等待时间时因子减半
                timeFactor += 1;
                // Example: the factor is 12 and another quick change makes it 13, which is over 12
                // and is halved to 6, giving a 60000 ms window next time.
                if (timeFactor > 12 || duration > 2 * currentInterval) {
                    TLog.i(Tag, ">>on network changed>>time delay>>not suitable & timeFactor / 2>>");
                    timeFactor /= 2;
                }
                // A rejected change schedules nothing, but it still moves lastNotifyTime forward,
                // so a burst of changes keeps pushing the window ahead.
                return;
            }
            // Example: with timeFactor 1 the task fires 10000 ms later; after two rejected quick
            // changes the factor is 3 and the delay is 30000 ms.
            finalInterval = timeFactor * timeInterval;
        }
        if (finalInterval > 0) {
            // 刷新时间锁定
            timeLock(finalInterval);
        }
    }

    /**
     * Runs once after the delay, on the Timer's own thread rather than on the handler thread.
     */
    private void timeLock(long currentInterval) {
        TLog.i(Tag, ">>on network changed>>");
        // purge only removes cancelled tasks from the timer queue; tasks scheduled earlier still
        // run.
        timeLock.purge();
        timeLock.schedule(new TimerTask() {
            @Override
            public void run() {
                if (APNUtil.checkNetWork(PushServiceManager.getContext())) {
                    synchronized (timeLock) {
                        // Reset so that the next network change uses the shortest window of 10000
                        // ms.
                        timeFactor = 1;
                    }
                    // 有监听时交给监听处理，否则直接启动服务
                    TLog.i(Tag, ">>network changed ,notifyOptimalLinkChanged>>");
                    if(mEventListener != null) {
                        mEventListener.onNetworkChanged();
                    } else {
                        PushServiceManager.startService(PushServiceManager.getContext());
                    }
                } else {
                    TLog.i(Tag, ">>network changed ,but there is not active network>>");
                    // 没有可用网络时停止服务
                    Intent intent = new Intent();
                    intent.setClass(PushServiceManager.getContext(), PushService.class);
                    // Stops PushService explicitly by class, using the context from
                    // PushServiceManager.
                    PushServiceManager.getContext().stopService(intent);
                }
            }
        }, currentInterval);
    }

    /**
     * Consecutive failures counted by onCreateSocketErr. Any TCP or HTTP success resets it to 0,
     * and being static it is shared by every instance.
     */
    private static int errCount = 0;
    private static int errFirstTime = 0;
    /**
     * Each call reports a 10101 failure to the caller before checking the count. With
     * ConfigurationManager.errCount at N, the error numbered N+1 in a row starts the reset.
     */
    public void onCreateSocketErr() {
        errCount++;
        notifyFail(10101, "create socket err");
        if(errCount > ConfigurationManager.errCount){
            TLog.w(Tag, ">>too many err,we should start horse task>>");
            // 错误次数过多时清空优选策略并重新启动策略推荐任务
            CacheManager.addOptStrategyList(PushServiceManager.getContext(), Util.getKey(PushServiceManager.getContext()), new OptStrategyList());
            OptimalLinkSelector.getInstance().startHorseTask();
        }
    }

}
