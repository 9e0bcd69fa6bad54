/*
 * Callback run with the returned intent when an activity launched with it finishes with an OK
 * result.
 */
package com.tencent.qqcalendar.lighter.activity;

import android.content.Intent;

public interface OnActivityResultListener {
    public void onOk(Intent data);
}
