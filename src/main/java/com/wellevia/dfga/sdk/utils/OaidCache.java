/*
 * A process-wide singleton that keeps the last usable OAID in the "PreferencesTools" preferences
 * under preference_cached_oaid. hasCachedOaid tells callers whether a value is stored. update
 * reads the OAID again from DeviceUtils and writes it only when it is usable.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

/**
 * 缓存已取得的 OAID，有缓存时不再加载 MIIT SDK
 */
public class OaidCache {
    private static volatile OaidCache instance;
    private final Context context;

    private OaidCache(Context context) {
        // Keeps the application context, so the static instance never holds an Activity.
        this.context = context.getApplicationContext();
    }

    public static OaidCache getInstance(Context context) {
        if (instance == null) {
            synchronized (OaidCache.class) {
                if (instance == null) {
                    instance = new OaidCache(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("PreferencesTools", Context.MODE_PRIVATE);
    }

    public boolean hasCachedOaid() {
        // A stored "NULL" counts as absent, following StringUtils.isNullOrEmpty.
        return !StringUtils.isNullOrEmpty(prefs().getString("preference_cached_oaid", ""));
    }

    /**
     * 保存当前的 OAID；取不到时不改动缓存
     */
    public void update() {
        String oaid = DeviceUtils.getOAID(context);
        // Empty and "NULL" results are skipped, so a failed read never erases a stored OAID.
        if (!TextUtils.isEmpty(oaid) && !"NULL".equals(oaid)) {
            prefs().edit().putString("preference_cached_oaid", oaid).apply();
        }
    }
}
