/*
 * Holds SDK-wide settings that init sets and a Handler on the main looper for posting work to the
 * UI thread. Until init runs, the getters return null or 0. init keeps only the application
 * context, so the Context passed in is not retained.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK configuration and main thread handler manager
 */
public class SdkConfig {
    private String appId;
    private String secretKey;
    private Context appContext;
    private int gameId = 0;
    private int serverType = 0;
    private Handler mainHandler;

    private SdkConfig() {
        // Created in the constructor, so the handler works even before init is called.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SdkConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialize SDK config with required parameters
     */
    public void init(Context context, String appId, String secretKey, int gameId, int serverType) {
        this.appId = appId;
        this.secretKey = secretKey;
        // Keeping the application context rather than the caller's context avoids holding an
        // Activity alive through this singleton.
        this.appContext = context.getApplicationContext();
        this.gameId = gameId;
        this.serverType = serverType;
    }

    /**
     * Run runnable on main thread
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs immediately and inline; from any other thread it is
        // queued and runs on a later loop turn.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // Getters
    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public int getGameId() {
        return gameId;
    }

    public int getServerType() {
        return serverType;
    }

    public Context getAppContext() {
        return appContext;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private static class InstanceHolder {
        private static final SdkConfig INSTANCE = new SdkConfig();
    }
}
