/*
 * Keeps intents that arrive before initRouter in arrival order and hands them to
 * DLComponent.handleIntent when it runs; after that, each non-null intent is forwarded at once.
 * Every method locks the class, so an intent routed during the drain waits and then goes straight
 * through.
 */
package com.wellevia.global.core.moudle.intent;

import android.content.Intent;

import com.wellevia.component.dl.DLComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏界面收到的 Intent 转给深度链接模块。初始化完成（initRouter）之前收到的先保留，之后补转。
 */
public class IntentRouter {

    private static final List<Intent> pending = new ArrayList<>();
    private static boolean ready;

    public static synchronized void initRouter() {
        ready = true;
        for (Intent intent : pending) {
            DLComponent.handleIntent(intent);
        }
        pending.clear();
    }

    public static synchronized void routeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ready) {
            pending.add(intent);
            return;
        }
        DLComponent.handleIntent(intent);
    }

    /**
     * Drops buffered intents without delivering them; ready keeps its current value.
     */
    public static synchronized void clear() {
        pending.clear();
    }
}
