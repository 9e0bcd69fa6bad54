/*
 * Keeps per-app switch settings fetched from the server and merges them into the locally stored
 * application list. getApplictions reads the list from the DAO, adds an entry for app id 904, and
 * asks the server for the 'switch' array and 'mb_sound'. It copies each app's on flag, notify bits
 * and remind value onto the matching Application, then stores the parsed settings in
 * mAppProperties. updateAppStatus sets or clears bit 3 of one app's notify value and sends it to
 * the server. isClose and setAppPropertyOnStatus use the settings from the last successful
 * getApplictions; until then isClose returns false and setAppPropertyOnStatus does nothing.
 */
package com.tencent.qqcalendar.manager;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.pojos.Application;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton Model class
 */
public class ApplicationManager {
    private static ApplicationManager _instance = null;

    /**
     * One entry of the server 'switch' array. on is true when the server's 'on' is non-zero, and
     * notify is a bit set whose bit 3 (value 8) takes part in the open state.
     */
    public class AppProperty{
        int appId;
        boolean on;
        int notify;
        int remind;
    }

    /**
     * Null until a getApplictions response parses, then replaced as a whole on each success rather
     * than merged.
     */
    public List<AppProperty> mAppProperties = null;

    public List<AppProperty> getAppProperty(){
        return mAppProperties;
    }

    public void setAppPropertyOnStatus(final int appId, final boolean on){
        if(mAppProperties != null){
            // Only the first setting with that appId is changed, so duplicates keep their old
            // value. The change stays in memory and is not sent to the server.
            AppProperty app = ArrayUtils.findFirst(mAppProperties, new ArrayUtils.EqualeOP<AppProperty>(){

                @Override
                public boolean test(final AppProperty src) {
                    return src.appId == appId;
                }});

            if(app != null){
                app.on = on;
            }
        }
    }

    public void getApplictions(final OnResultListener listener) {
    	
        // The entry for 904 is added only to this in-memory list. Apart from the sound, it gets
        // settings only if the response carries a matching appid.
        final List<Application> mAllAppList = DaoFactory.getFactory().getApplicationDAO().getApplications();

        Application a = new Application();
        a.setAppId(904);
        mAllAppList.add(a);
        
        /* get information */
        CGIHelper.getHelper().getAppFlag(0, new HttpRequestlistener() {
            @Override
            public void handleResponse(final String resp, final long times) {
                try {
                    JSONObject rsp = new JSONObject(resp);
                    JSONArray applist = rsp.getJSONArray("switch");
                    List<AppProperty> appProps = new ArrayList<ApplicationManager.AppProperty>();
                    for(int i=0; i<applist.length(); i++){
                        JSONObject a = applist.getJSONObject(i);
                        AppProperty appPro = new AppProperty();
                        // appid is read as a string and parsed to int.
                        appPro.appId = Integer.parseInt(a.getString("appid"));
                        appPro.on = a.getInt("on") != 0;
                        appPro.notify = a.getInt("notify");
                        appPro.remind = a.getInt("remind");
                        appProps.add(appPro);
                    }

                    String sound = rsp.getString("mb_sound");

                    for(int i=0;i<mAllAppList.size(); i++){
                        final Application a = mAllAppList.get(i);
                        a.setSound(sound);
                        AppProperty appPro = ArrayUtils.findFirst(appProps, new ArrayUtils.EqualeOP<AppProperty>(){
                            @Override
                            public boolean test(final AppProperty src) {
                                return src.appId == a.getAppId();
                            }});

                        if(appPro != null){
                            // An app counts as open only when on is set and bit 3 of notify is
                            // set: on true with notify 9 (binary 1001) is open, while notify 1 is
                            // closed. Apps without a matching entry keep their stored values but
                            // still get the sound.
                            a.setOpen(appPro.on && (appPro.notify & (1<<3)) != 0);
                            a.setNotify(appPro.notify);
                            a.setRemind(appPro.remind);
                        }
                    }

                    LogUtil.d("set ApplicationProperties");
                    // Settings are stored only after every app has been merged, so a JSON failure
                    // part way through leaves the previous list in place.
                    mAppProperties = appProps;
                    if (listener != null) {
                        listener.onSuccess(mAllAppList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail();
                    }
                }

            }

            @Override
            public void handleError(final String msg) {
                LogUtil.e("ERR getAppFlag:"+msg);
                if (listener != null) {
                    listener.onFail();
                }

            }
        });
    }
    
    /**
     * When the DAO has no application with this id, nothing is sent and the listener is never
     * called.
     */
    public void updateAppStatus(final int appId, final boolean isOpen, final OnResultListener listener) {
        final Application a = DaoFactory.getFactory().getApplicationDAO().getApplicationById(appId);
        if(a!=null){
            a.setOpen(isOpen);
            int notify = a.getNotify();
            // Bit 3 mirrors isOpen and other bits are kept: notify 1 becomes 9 when opening, and 9
            // becomes 1 when closing.
            if(isOpen){
                notify |= 1 << 3;
            } else{
                notify &= ~(1 << 3);
            }
            a.setNotify(notify);
            CGIHelper.getHelper().setAppFlag(appId, isOpen, a.getNotify(), new HttpRequestlistener() {
                @Override
                public void handleResponse(final String resp, final long times) {

                    // Reported as success unless the response's code is non-zero. A response that
                    // fails to parse leaves isSucess true.
                    boolean isSucess = true;
                    try {
                        JSONObject rsp = new JSONObject(resp);
                        int code = rsp.getInt("code");
                        if(code!=0){
                            isSucess = false;
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(listener != null){
                        listener.onSuccess(isSucess);
                    }
                }

                @Override
                public void handleError(final String msg) {
                    LogUtil.e("ERR setAppFlag:"+msg);
                    boolean isSucess = false;
                    if(listener != null){
                        listener.onSuccess(isSucess);
                    }
                }
            });
        }
    }

    public static ApplicationManager getInstance() {
        if (_instance == null) {
            _instance = new ApplicationManager();
        }
        return _instance;
    }

    /**
     * True only when a stored setting with this id has on false. Unknown ids, or no settings
     * loaded, give false. The int field is widened to long for the comparison.
     */
    public boolean isClose(final long appId){
        if(mAppProperties != null){
            for(int i=0;i<mAppProperties.size(); i++){
                if(mAppProperties.get(i).appId == appId){
                    if(mAppProperties.get(i).on == false){
                        return true;
                    }
                }
            }
            return false;
        }else{
            return false;
        }
    }
}
