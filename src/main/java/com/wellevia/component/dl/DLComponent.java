/*
 * Collects key-value data from incoming intents into two static maps and serves lookups by key.
 * handleIntent and getData both lock on the class, so a read never sees a half-merged intent.
 * Later intents overwrite earlier keys, and nothing is ever removed.
 */
package com.wellevia.component.dl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 深度链接数据：SDK 初始化后由 IntentRouter 转来的 Intent。
 * SDK 的键取自 Intent 的 extras（如推送带来的数据），游戏的键取自链接的查询参数。
 */
public class DLComponent {

    private static final Map<String, String> sdkData = new HashMap<>();
    private static final Map<String, String> gameData = new HashMap<>();

    public static synchronized void handleIntent(Intent intent) {
        readIntent(intent, sdkData, gameData);
    }

    public static synchronized String getData(String key, boolean isSdkKey) {
        return isSdkKey ? sdkData.get(key) : gameData.get(key);
    }

    /**
     * 把 Intent 的 extras 放进 sdk，把链接的查询参数放进 game。
     */
    public static void readIntent(Intent intent, Map<String, String> sdk, Map<String, String> game) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    // Non-string extras are stored as their String.valueOf text; null values are
                    // skipped.
                    sdk.put(key, String.valueOf(value));
                }
            }
        }
        Uri uri = intent.getData();
        // Opaque URIs are skipped because query parameters are read only from hierarchical ones;
        // for a repeated key, the first decoded value wins.
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                game.put(key, uri.getQueryParameter(key));
            }
        }
    }
}
