/*
 * Wraps the MTA statistics service (StatConfig and StatService) behind a lazily created singleton,
 * which turns the stat service on when the instance is built. Each method forwards to one stat
 * call inside a try/catch that prints and swallows any exception, so reporting never throws back
 * into the caller. onResume and onPause forward page enter and pause notices. The two reportEvent
 * overloads send either a plain named event or one carrying key/value properties.
 */
package com.tencent.qqcalendar.manager;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

/** 
 * 统计基础类,辅助mta发送统计数据.
 *
 */
public class AnalysisAdapter {
    private static AnalysisAdapter instance = null;

    /** 得到当前的实例.
     * @return 当前实例
     */
    public static synchronized AnalysisAdapter getInstance() {
        if (instance == null) {
            instance = new AnalysisAdapter();
        }
        return instance;
    }

    /**
     * 初始化. 并开启MTA相关功能
     */
    private AnalysisAdapter() {
        try {
            // Runs once per process, on the first getInstance, so statistics are enabled before
            // any other method here reports.
            StatConfig.setEnableStatService(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示MTA DEBUG
     * @param enableDebug 
     */
    public void setDebugEnable(final boolean enableDebug) {
        try {
            StatConfig.setDebugEnable(enableDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知MTA，进入页面.
     * @param ctx 上下文
     */
    public void onResume(final Context ctx) {
        try {
            StatService.onResume(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知MTA，页面暂停.
     * @param ctx 上下文
     */
    public void onPause(final Context ctx) {
        try {
            StatService.onPause(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报统计事件.
     * @param ctx 上下文
     * @param mid 统计事件名称
     */
    public void reportEvent(final Context ctx, final String mid) {
        try {
            StatService.trackCustomEvent(ctx, mid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportQQ(final Context ctx, final String qq) {
        try {
            StatService.reportQQ(ctx, qq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * 上报统计事件(表内自定义事件).
	 * 
	 * @param ctx
	 *            上下文
	 * @param mid
	 *            统计事件名称
	 * @param parms
	 *            事件属性
	 */
    public void reportEvent(final Context ctx, final String mid, Map<String,String> parms) {
        try {
            Properties prop = new Properties();
            
            // A null parms map throws here, and the catch below swallows it, so no event is sent.
            // A null value also makes Properties.put throw, which drops the whole event the same
            // way.
            for(String key: parms.keySet()){
            	String value = parms.get(key);
            	prop.put(key, value);
            }
            
            StatService.trackCustomKVEvent(ctx, mid, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
