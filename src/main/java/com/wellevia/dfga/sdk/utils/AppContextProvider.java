/*
 * Holds the application context passed to init. A null argument keeps any earlier value, and
 * getContext returns null until init has run with a context.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

/**
 * 保存 Application Context，供没有 Context 参数的地方使用
 */
public class AppContextProvider {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
