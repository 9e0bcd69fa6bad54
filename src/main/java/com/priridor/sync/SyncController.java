/*
 * Runs registered SyncAction items when a network is available and their stored next-run time has
 * passed, keeping times in a SharedPreferencesCache under preTime_ and nextTime_ keys. process is
 * triggered by start, syncNow, connectivity broadcasts, and Timer tasks that setNextSyncTime
 * schedules for REPEAT_DELAY strategies. register, unregister and process synchronize on the
 * controller, so the maps do not change while process walks them.
 */
package com.priridor.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.util.NetUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SyncController extends BroadcastReceiver {
    private static final String TAG = "SynController";
    private static final String CACHE_NAME = "SynController.Cache";
    private static final String CACHE_PRE_TIME = "preTime_";
    private static final String CACHE_NEXT_TIME = "nextTime_";
    private SharedPreferencesCache cache;
    /**
     * Both maps use the same names as keys: process walks strategies while runAction looks up
     * actions, and register and unregister change both together.
     */
    private Map<String, SyncAction> actions = new HashMap<String, SyncAction>();
    private Map<String, SyncStrategy> strategies = new HashMap<String, SyncStrategy>();
    private Timer timer;

    public SyncController(Context context) {
        cache = new SharedPreferencesCache(context, CACHE_NAME);
        timer = new Timer();
    }

    /**
     * 注册需要同步的事项
     *
     * @param name     需要同步事项的唯一标识
     * @param action   同步要执行的动作
     * @param strategy 具体同步的策略
     */
    public synchronized void register(String name, SyncAction action, SyncStrategy strategy) {
        actions.put(name, action);
        strategies.put(name, strategy);
        // 初始化同步时间, 若有前前同步时间则使用之
        if (getNextSyncTime(name) == 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            cache.put(CACHE_NEXT_TIME + name, String.valueOf(now));
        }
    }

    /**
     * 反注册需要同步的事项
     *
     * @param name 事项的唯一标识
     */
    public synchronized void unregister(final String name) {
        if (actions.containsKey(name)) {
            actions.remove(name);
            strategies.remove(name);
        }
    }

    /**
     * 开始同步流程
     */
    public void start() {
        process();
    }

    /**
     * 同步流程处理函数
     * 触发时间: 1].程序启动  2].网络状态变化
     */
    private synchronized void process() {
        LogUtil.d("process");
        // With no network nothing runs and no time changes; the connectivity broadcast calls
        // process again once a network appears.
        if (!NetUtil.hasAvailableNet()) {
            return;
        }
        // 遍历同步队列，检查是否可以执行同步
        long now = Calendar.getInstance().getTimeInMillis();
        for (String name : strategies.keySet()) {
            String nextTimeStr = cache.get(CACHE_NEXT_TIME + name);
            if (nextTimeStr == null) {
                //直接运行。nextTime不存在的时机是，第一次启动时、或者上一次任务运行了但是未设置下次同步时间
                runAction(name);
            } else {
                long nextTime = Long.parseLong(nextTimeStr);
                if (nextTime < now && checkSync(name)) {
                    // 更新时间 开始同步
                    runAction(name);
                }
            }
        }
    }

    /**
     * 检查是否需要运行该同步流程
     *
     * @param name 事项唯一标识
     * @return true为可以执行同步
     */
    private boolean checkSync(String name) {
        return true;
    }

    /**
     * 执行同步流程，并更新时间
     *
     * @param name 事项唯一标识
     * @see SyncAction
     */
    private void runAction(String name) {
        LogUtil.d("runAction:" + name);
        long now = Calendar.getInstance().getTimeInMillis();
        cache.put(CACHE_PRE_TIME + name, String.valueOf(now));
        // The next time is overwritten with null before running, so if runSync throws,
        // setNextSyncTime is skipped and no Timer task is scheduled for this item.
        cache.put(CACHE_NEXT_TIME + name, null);
        SyncAction action = actions.get(name);
        if (action != null) {
            try {
                // runSync runs on the calling thread while the controller lock is held, so a long
                // action delays other process calls and registrations.
                action.runSync();
                setNextSyncTime(name);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.f().E("Run sync has an error, because " + e.getMessage());
            }
        }
    }

    /**
     * 设置下一次运行同步的时间，时间为：当前时间+setInterval
     *
     * @param name 事项唯一标识
     * @see SyncStrategy
     */
    private void setNextSyncTime(String name) {
        long now = Calendar.getInstance().getTimeInMillis();
        SyncStrategy strategy = strategies.get(name);
        // 如果是REPEAT_DELAY(延时类型需要讲定时任务加入Timer)
        if (strategy != null
                && strategy.getRepeat() == SyncStrategy.REPEAT_DELAY) {
            // With an interval of 60000 and now at T, the stored next time is T+60000 and the
            // Timer calls process 60000 ms later.
            long nextTime = now + strategy.getInterval();
            cache.put(CACHE_NEXT_TIME + name, String.valueOf(nextTime));
            TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    // 触发同步的流程
                    process();
                }
            };
            // Timer runs its tasks on a single background thread, so process is entered from there
            // as well as from broadcasts and callers.
            timer.schedule(timeTask, strategy.getInterval());
        }
    }

    /**
     * 获取下次同步的时间
     *
     * @param name 事项的唯一标识
     * @return 下次同步的时间
     */
    private long getNextSyncTime(String name) {
        long now = Calendar.getInstance().getTimeInMillis();
        String nextTimeStr = cache.get(CACHE_NEXT_TIME + name);
        // 0 stands for no stored time, which register checks to decide whether to seed one.
        return nextTimeStr != null ? Long.parseLong(nextTimeStr) : 0L;
    }

    /**
     * 指定事想进行同步
     *
     * @param name 事项的唯一标识
     */
    public void syncNow(String name) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Setting the next time to now makes this item due on the following check, and any other
        // due items run in the same pass.
        cache.put(CACHE_NEXT_TIME + name, String.valueOf(now));
        process();
    }

    /**
     * 用于接受网络变化的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only connectivity broadcasts that leave a network available start a pass; process checks
        // the network again itself.
        if (intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)
                && NetUtil.hasAvailableNet()) {
            LogUtil.d("net_change");
            // 网络变化，开始同步流程
            process();
        }
    }
}
