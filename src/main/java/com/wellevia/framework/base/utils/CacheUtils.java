/*
 * Stores the ad id as a string in the "framework_base_cache" preferences. getAdid returns "" when
 * no id is set, and setAdid writes asynchronously through apply.
 */
package com.wellevia.framework.base.utils;

import android.content.Context;

/**
 * 广告 id 的本地缓存。
 */
public class CacheUtils {
    private static final String PREFS = "framework_base_cache";
    private static final String KEY_ADID = "adid";

    public static String getAdid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ADID, "");
    }

    public static void setAdid(Context context, String adid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ADID, adid).apply();
    }
}
