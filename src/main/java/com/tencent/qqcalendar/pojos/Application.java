/*
 * Holds the server-supplied description of one installable app: its package names, install URL,
 * minimum SDK level, WAP URL, icon file names and display fields. Callers use hasAndroidVersion
 * and getInstallAndroidPackage to decide between launching a native app and the WAP page. The
 * user's choice between the two is saved in the app-wide preferences cache under a key built from
 * OPEN_PREFER_PREFIX plus appId, so all instances with the same appId share it. openAppWapVersion
 * fills the WAP URL with the logged-in user's uin and sid, then opens it in SLWebkitActivity.
 */
package com.tencent.qqcalendar.pojos;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.ui.SLWebkitActivity;
import com.priridor.util.InterAppUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.net.URLEncoder;

/**
 * APP下载相关应用数据
 * 
 */
public class Application {

    // 安装实际应用包名
    private String androidPackage = "";

    // 应用名称
    private String appName;

    public void setActivityId(String id) {
        activityId = id;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setAndroidPackage(String pack) {
        androidPackage = pack;
    }

    public String getAndroidPackage() {
        return androidPackage;
    }

    public void setMinAndroidVersion(int sdkVersion) {
        minSKDVersion = sdkVersion;
    }

    public int getMinSdkVersion() {
        return minSKDVersion;
    }

    public String getInstallAndroidPackage() {
        // split takes a regex, so the pipe must be escaped; unescaped it would split between every
        // character. For example "a.b|c.d" gives the candidates ["a.b", "c.d"] for
        // InterAppUtil.getInstalledApp.
        return InterAppUtil.getInstalledApp(getAndroidPackage().split("\\|"));

    }

    public boolean hasAndroidVersion() {
        LogUtil.d("androidInstallUrl:" + androidInstallUrl);
        LogUtil.d("androidPackage:" + androidPackage);

        // A native version counts only when both the package and the install URL are non-empty and
        // the device API level is at least minSKDVersion, which defaults to 9 unless
        // setMinAndroidVersion changes it.
        return (!TextUtils.isEmpty(androidPackage) && !TextUtils.isEmpty(androidInstallUrl) && getMinSdkVersion() <= Build.VERSION.SDK_INT);
    }

    public boolean hasActivity() {
        return !TextUtils.isEmpty(activityId);
    }

    // Activity id
    private String activityId = "";

    // 通知状态
    private int notify;

    // app id
    private int appId;

    // app name
    private String name;

    // 是否支持wap
    private boolean supportWap;

    // wap地址
    private String wapUrl;

    // 应用描述
    private String description;

    // 优先级
    private int priority;

    // 是否开通
    private boolean isOpen;

    // 对应三个屏幕的图片
    private String icon57Url;

    private String icon114Url;

    private String icon29Url;

    // 最低支持的版本号
    int minSKDVersion = 9;

    /**
     * 是否要提醒
     */
    private int remind;

    /**
     * 铃声的名称
     */
    private String sound = null;

    /**
     * 包id
     */
    private String packId = null;

    /**
     * Package-private prefix of the preference key, so appId 42 is stored under
     * "AppOpenPrefer_42".
     */
    static final String OPEN_PREFER_PREFIX = "AppOpenPrefer_";

    private static final String ANDROID_VERSION = "android";

    private static final String WAP_VERSION = "wap";

    /**
     * Starts as "" rather than null, so hasAndroidVersion reports no native version until
     * setAndroidInstallURL supplies a non-empty URL.
     */
    private String androidInstallUrl = "";

    /**
     * 设置本地应用名称。
     */
    public void setAppName(String appName){
        this.appName = appName;
    }

    /**
     * 获取应用名称。
     */
    public String getAppName(){
        return appName;
    }

    /**
     * The icon getters put this base in front of the stored icon file name.
     */
    private static final String IconBaseUrl = "http://appimg.qq.com/bee/res/app/";


    public int getNotify() {
        return notify;
    }


    public void setNotify(int notify) {
        this.notify = notify;
    }


    public int getAppId() {
        return appId;
    }


    public void setAppId(int appId) {
        this.appId = appId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public boolean isSupportWap() {
        return supportWap;
    }


    public void setSupportWap(boolean supportWap) {
        this.supportWap = supportWap;
    }


    /**
     * Fills placeholders in wapUrl and returns null when wapUrl was never set. A null uin becomes
     * "", and a null or empty sid becomes "" before URL-encoding. Only the sid is encoded. For
     * example, "p?s={sid}&u={B_UID}" with sid "a b" and uin "123" gives "p?s=a+b&u=123".
     */
    public String getWapUrl(String uin, String sid) {
        if (uin == null)
            uin = "";
        String url = null;
        LogUtil.d("wap URL is:" + wapUrl);
        if (wapUrl != null) {
            url = new String(wapUrl);
            if (TextUtils.isEmpty(sid))
                sid = "";
            // The single-argument URLEncoder.encode turns spaces into '+' and percent-escapes
            // reserved characters, so the sid can sit in a query string.
            sid = URLEncoder.encode(sid);
            if (url.contains("{sid}"))
                url = url.replace("{sid}", sid);
            if (url.contains("{B_UID}"))
                url = url.replace("{B_UID}", uin);
        }
        return url;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    private String getBaseUrl() {
        return IconBaseUrl;
    }

    /**
     * The result is plain concatenation, so an icon name that was never set gives the base
     * followed by the text "null".
     */
    public String getIcon57Url() {
        return getBaseUrl() + icon57Url;
    }


    public void setIcon57Url(String icon57Url) {
        this.icon57Url = icon57Url;
    }


    public String getIcon114Url() {
        return getBaseUrl() + icon114Url;
    }


    public void setIcon114Url(String icon114Url) {
        this.icon114Url = icon114Url;
    }


    public String getIcon29Url() {
        return getBaseUrl() + icon29Url;
    }


    public void setIcon29Url(String icon29Url) {
        this.icon29Url = icon29Url;
    }


    public int getPriority() {
        return priority;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }


    public boolean isOpen() {
        return isOpen;
    }


    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    public void setRemind(int remind) {
        this.remind = remind;
    }


    public int getRemind() {
        return remind;
    }


    public String getSound() {
        return sound;
    }


    public void setSound(String sound) {
        this.sound = sound;
    }


    public void setPackId(String pId) {
        packId = pId;
    }


    public String getPackId() {
        return packId;
    }

    /**
     * The cache comes from the application context rather than from this object, so a preference
     * written here persists for the app and outlives this instance.
     */
    private SharedPreferencesCache getAppPreferenceCache() {
        return AppContext.getApp().getPreferencesCache();
    }

    private String getPreferOpenVersion() {
        SharedPreferencesCache cache = getAppPreferenceCache();
        return cache.get(OPEN_PREFER_PREFIX + getAppId());
    }

    private void setPreferOpenVersion(String v) {
        SharedPreferencesCache cache = getAppPreferenceCache();
        cache.put((OPEN_PREFER_PREFIX + getAppId()), v);
    }

    public boolean isPreferOpenWithAndroid() {
        // The constant is on the left, so a missing or null stored preference gives false instead
        // of throwing.
        return ANDROID_VERSION.equals(getPreferOpenVersion());
    }

    public void preferOpenWithAndroid() {
        setPreferOpenVersion(ANDROID_VERSION);
    }

    public void preferOpenWithWap() {
        setPreferOpenVersion(WAP_VERSION);
    }

    /**
     * An explicit appURL takes precedence. When it is empty, the URL is built from wapUrl using
     * the current login's uin and sid from WTLoginManager. The activity title comes from getName,
     * not from appName.
     */
    public void openAppWapVersion(Context ctx, String appURL) {
        String url = appURL;
        if (TextUtils.isEmpty(url))
            url = getWapUrl(WTLoginManager.getInstance().getUin(), WTLoginManager.getInstance().getCurrentUserSid());
        if (!TextUtils.isEmpty(url))// 做个保护，防止服务器出错导致url为空指针
        {
            Intent i = new Intent();
            i.setClass(ctx, SLWebkitActivity.class);
            i.putExtra("url", url);
            i.putExtra("title", getName());
            ctx.startActivity(i);
        }
    }

    public String getAndroidInstallURL() {
        return androidInstallUrl;
    }

    public void setAndroidInstallURL(String url) {
        androidInstallUrl = url;
    }
}
