/*
 * Tracks whether the app is in the background by counting started activities against stopped ones
 * through lifecycle callbacks. init registers once with the Application. After that, every start
 * increments the count and every stop decrements it and records that a stop has happened. For
 * example, start A gives 1; stop A gives 0 with a stop recorded, so the app is background; start B
 * gives 1, so it is foreground again. All of the state is read and changed under the instance
 * lock.
 */
package com.wellevia.dfga.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 通过 Activity 生命周期判断应用是否在后台。未注册或还没有 Activity 停止过时视为前台。
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;
    private boolean everStopped = false;
    private boolean registered = false;

    public static ForegroundMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null application or a repeated call does nothing, so the callbacks are never registered
     * twice.
     */
    public synchronized void init(Application application) {
        if (application != null && !registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public synchronized boolean isInBackground() {
        // Requires at least one stop, so an app whose first activity has not stopped yet, or which
        // never called init, reads as foreground.
        return everStopped && startedCount <= 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedCount--;
        everStopped = true;
    }

    /**
     * The remaining callbacks are deliberately empty; only start and stop affect the state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static class InstanceHolder {
        private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }
}
