/*
 * Keeps one shared object for the whole process that stores string values in a private
 * SharedPreferences file. It offers put, get and a clear that drops every key at once. Writes use
 * apply(), so they return at once and reach the disk in the background.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 离线资源下载状态的本地存储（SharedPreferences），超出缓存大小时整体清除
 */
public class OfflineCacheCleaner {

    private static final String PREFS_NAME = "activity_offline_cache";
    /**
     * This field is volatile so that the check outside the lock in getInstance sees a fully built
     * object.
     */
    private static volatile OfflineCacheCleaner instance;
    private final SharedPreferences preferences;

    private OfflineCacheCleaner(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static OfflineCacheCleaner getInstance(Context context) {
        // Double-checked locking makes only one thread create the store. Later calls skip the
        // lock.
        if (instance == null) {
            synchronized (OfflineCacheCleaner.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's context, so the
                    // store never holds on to an Activity.
                    instance = new OfflineCacheCleaner(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        // Returns null for a key that was never stored or was removed by clear.
        return preferences.getString(key, null);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
