/*
 * Keeps the application context in a static field so that code without a Context parameter, such
 * as AppConfig2, can reach it. getContext returns null until init runs with a non-null
 * Application.
 */
package com.wellevia.global.base;

import android.app.Application;
import android.content.Context;

/**
 * 保存宿主 Application，供无 Context 参数的工具类使用。
 */
public class BaseInitializer {
    private static Context sContext;

    public static void init(Application application) {
        if (application != null) {
            // Only the application context is kept, never the Application's activities, so holding
            // it statically keeps no activity alive.
            sContext = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * An alias of getContext that returns the same stored value.
     */
    public static Context getAppContext() {
        return getContext();
    }
}
