/*
 * Wraps another HTTP listener and passes each response through to it. In parallel, a background
 * thread parses the response's result code and sends a report GET carrying the result, elapsed
 * time, carrier, network type, OS level and app version code. Errors are only forwarded, never
 * reported. The phone helper and package info are cached in static fields shared by all instances
 * and filled on first use.
 */
package com.tencent.qqcalendar.server;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.util.NetUtil;

import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 用于后台上报日历协议接口
 */
public class CGIReportlistener extends HttpRequestlistener {

  // --------------------成员变量

  private static final String TAG = "CGIReportlistener";
  /**
   * Copied into every report URL as flag1.
   */
  private int flag1;
  /**
   * May be null; responses are then only reported and errors only logged.
   */
  private HttpRequestlistener httpRequestlistener;
  
  //缓存变量
  private static PackageManager packageManager =null;
  private static PackageInfo packInfo = null;
  private static PhoneUtil phone = null;
  
  // --------------------构造函数

  /**
   * 日历上报协议接口上报类
   * 
   * @param flag1
   *  标识位
   * @param httpRequestlistener
   *  监听接口
   */
  public CGIReportlistener(int flag1, HttpRequestlistener httpRequestlistener) {
    this.httpRequestlistener = httpRequestlistener;
    this.flag1 = flag1;
  }

  // --------------------方法
  /**
   * 上报接口在新线程中运行 
   */
  class ReportRunner implements Runnable {
    private String response;
    private long costTime;

    public ReportRunner(String response, long costTime) {
      this.response = response;
      this.costTime = costTime;
    }
    @Override 
    public void run() {
      reportRet(response, costTime);
    }
  }

  /**
   * 上报协议返回 
   * 
   * @param response
   *  返回包内容
   * @param costTime
   *  耗时
   */
  public void reportRet(String response, long costTime) {

    LogUtil.logDebug("reportRetRun:");
    try {
      // A non-JSON response, or a code that isn't an integer, throws into the catch below, and no
      // report is sent.
      JSONObject json = new JSONObject(response);
      String retStr = json.optString("code");
      // optString returns an empty string for an absent key, so the length check is what triggers
      // the fallback from code to ret.
      if(retStr == null || retStr.length() == 0) {
        retStr = json.optString("ret");
      }
      int ret = Integer.parseInt(retStr);
      // Non-negative codes count as success (flag2=1) and negative ones as failure (flag2=2); e.g.
      // ret -3 yields flag2=2&flag3=-3.
      int flag2 = ret >= 0 ? 1 : 2;
      StringBuilder reportURL = new StringBuilder();
      // 开始URL拼装
      reportURL.append("http://speed.example/cgi-bin/v.cgi?");
      reportURL.append("flag1=" + this.flag1);
      reportURL.append("&flag2=" + flag2);
      reportURL.append("&flag3=" + ret);
      reportURL.append("&1=1");
      reportURL.append("&2=" + costTime);
      //运营商代码的提取
      if(phone == null) {
        phone = new PhoneUtil(AppContext.getApp());
      }
      String imsi = phone.getIMSI();
      if(imsi == null) {
        imsi = "";
      }
      // The carrier code stays 0 unless the IMSI starts with one of the listed prefixes; a missing
      // IMSI becomes empty and so also yields 0.
      String isp = "0";
      if(imsi.startsWith("46000") || imsi.startsWith("46002")) { // 中国移动
        isp = "2";
      } else if(imsi.startsWith("46001")){ // 中国联通
        isp = "1";
      } else if(imsi.startsWith("46003")) { // 中国电信
        isp = "3";
      } 
      reportURL.append("&5=" + isp);
      
      String netType = "1";
      
      if(NetUtil.isWifi()) {
        netType = "2";
      } 
      // The 3G test runs after the Wi-Fi test, so if both report true the value is 3; if neither
      // does, it stays 1.
      if (NetUtil.is3G()) {
        netType = "3";
      }
      reportURL.append("&6=" + netType);
      reportURL.append("&7=" + Build.VERSION.SDK);
      // 客户端版本号
      if(packageManager == null || packInfo == null) {
        packageManager = AppContext.getApp().getPackageManager();
        packInfo = packageManager.getPackageInfo(AppContext.getApp().getPackageName(), 0);
      }
      reportURL.append("&8=" + packInfo.versionCode);
      LogUtil.logDebug("reportURL:" + reportURL.toString());
      URL url = new URL(reportURL.toString());
      URLConnection conn = url.openConnection();
      conn.connect();
      // The reply is read only for logging and affects nothing else.
      String reportReturn = StreamUtil.getString(conn.getInputStream());
      LogUtil.logDebug("reportReturn:" + reportReturn);
    } catch (Exception e) {
      LogUtil.logDebug("reportError:" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Reporting runs on its own thread, started before the wrapped listener is called, so the
   * network report never delays that listener.
   */
  @Override
  public void handleResponse(String response, long costTime) {
    // 另起新线程进行后台上报
    new Thread(new ReportRunner(response, costTime)).start();
    if(null != httpRequestlistener) {
      httpRequestlistener.handleResponse(response, costTime);
    }
  }

  /**
   * Errors are forwarded only; no report is built for them.
   */
  @Override
  public void handleError(String errorMsg) {
    if(null != httpRequestlistener) {
      httpRequestlistener.handleError(errorMsg);
    } else {
      LogUtil.logDebug("FATAL ERROR:httpRequestListener is null!");
    }
  }
}
