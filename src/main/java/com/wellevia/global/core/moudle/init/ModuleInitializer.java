/*
 * Keeps two static maps, one for SDK keys and one for game keys. DLComponent.readIntent fills them
 * from an Intent, and getData reads them. Every access goes through a method synchronized on the
 * class.
 */
package com.wellevia.global.core.moudle.init;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.component.dl.DLComponent;
import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块初始化，并保存打开游戏界面的最近一个 Intent 带来的数据（getData 先查这里）。
 */
public class ModuleInitializer {

    private static final Map<String, String> sdkData = new HashMap<>();
    private static final Map<String, String> gameData = new HashMap<>();

    public static void init() {
        clear();
        Logger2.info("---ModuleInitializer--- init");
    }

    public static synchronized void handleIntent(Activity activity, Intent intent) {
        // Cleared first so that keys from an earlier Intent do not survive when the new one lacks
        // them.
        clear();
        DLComponent.readIntent(intent, sdkData, gameData);
    }

    public static synchronized String getData(String key, boolean isSdkKey) {
        // Returns null for a key that is not present.
        return isSdkKey ? sdkData.get(key) : gameData.get(key);
    }

    public static synchronized void clear() {
        sdkData.clear();
        gameData.clear();
    }
}
