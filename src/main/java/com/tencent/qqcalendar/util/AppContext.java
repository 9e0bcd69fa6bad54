/*
 * Holds the application object in one static field; setApp must run before getAppResources, which
 * dereferences it.
 */
package com.tencent.qqcalendar.util;

import android.content.res.Resources;

import com.tencent.qqcalendar.BaseApp;

public class AppContext {
    private static BaseApp baseApp = null;
    
    public static void setApp(BaseApp app) {
        baseApp = app; 
    }

    public static BaseApp getApp(){
        return baseApp;
    }

    public static Resources getAppResources() {
        return baseApp.getResources();
    }
}
