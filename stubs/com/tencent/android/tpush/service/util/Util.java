// Stand-in for the push SDK's service Util: the key under which link strategies are kept, one per network (its type
// and its APN or Wi-Fi name).
package com.tencent.android.tpush.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static String getKey(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName() + ":" + info.getExtraInfo();
    }
}
