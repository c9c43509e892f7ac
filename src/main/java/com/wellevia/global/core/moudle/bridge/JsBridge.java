/*
 * Each notify method logs one fixed event name, then sends it to the web page through ActivitySDK.
 * The payload is always an empty map, so the page receives the event with no data.
 */
package com.wellevia.global.core.moudle.bridge;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;

/**
 * 通知活动网页（JS）账号界面上的变化
 */
public class JsBridge {

    public static void notifyClose() {
        notifyJs("close");
    }

    public static void notifyLogout() {
        notifyJs("logout");
    }

    public static void notifyAccountSwitched() {
        notifyJs("switchAccount");
    }

    private static void notifyJs(String event) {
        Logger2.info("---JsBridge--- notify " + event);
        ActivitySDK.getInstance().nativeToJsUseJSON(event, new HashMap<String, Object>());
    }
}
