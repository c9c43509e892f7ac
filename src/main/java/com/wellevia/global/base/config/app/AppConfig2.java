/*
 * Resolves the app id lazily. It checks the in-memory value first, then the value persisted in
 * preferences and read through BaseInitializer's context, then the appId metadata entry.
 */
package com.wellevia.global.base.config.app;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;

/**
 * 应用 id：游戏设置的值（持久化，先设置者生效），否则取配置中的 appId。
 * 账号按 appId 保存，按 getGameId / getPackageName 查询，三者返回同一个值。
 */
public class AppConfig2 {
    private static final String KEY_APP_ID = "preference_param_config_app_id";
    private String appId;

    private static class Holder {
        private static final AppConfig2 INSTANCE = new AppConfig2();
    }

    public static AppConfig2 getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setAppId(Context context, String id) {
        // The first non-empty id sticks. For example, setAppId("a") followed by setAppId("b")
        // keeps "a", and an empty id is ignored.
        if (TextUtils.isEmpty(id) || !TextUtils.isEmpty(getStoredAppId())) {
            return;
        }
        // The id is kept in memory even when context is null, but it is persisted only with a
        // context, so in that case it is lost when the process restarts.
        appId = id;
        if (context != null) {
            PreferenceUtils.putString(context, KEY_APP_ID, id);
        }
    }

    /** 只含游戏设置的值，未设置时为空 */
    public String getStoredAppId() {
        // A value read from preferences is cached in appId. When nothing is stored, preferences
        // are read again on every call.
        if (TextUtils.isEmpty(appId)) {
            Context context = BaseInitializer.getContext();
            if (context != null) {
                appId = PreferenceUtils.getString(context, KEY_APP_ID);
            }
        }
        return appId;
    }

    public synchronized String getAppId() {
        String id = getStoredAppId();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Before BaseInitializer.init runs, this returns "" rather than reading metadata.
        Context context = BaseInitializer.getContext();
        if (context == null) {
            return "";
        }
        try {
            // The metadata result is not cached, so each call without a stored id reads it again;
            // any exception, such as a missing entry, yields "" and an error log.
            return MetaDataReader.getMetaData(context, "appId");
        } catch (Exception e) {
            Logger2.error("AppConfig2 appId not configured");
            return "";
        }
    }

    public String getGameId() {
        return getAppId();
    }

    public String getPackageName() {
        return getAppId();
    }

    /** 只用作缓存文件名后缀 */
    public String getPlayerId() {
        return getAppId();
    }
}
