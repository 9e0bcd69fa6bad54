package com.tencent.qqcalendar;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
