/*
 * Process-wide singleton that holds one ActivityConfig: init stores it and resetListener clears it
 * to null.
 */
package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * Holds the activity config of the open live-show page; reset when the window closes.
 */
public class ActivityWebUtil {
    private ActivityConfig activityConfig;

    private ActivityWebUtil() {
    }

    public static ActivityWebUtil getDefault() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getDefault call, so the instance is created lazily
     * and thread-safely by class initialization.
     */
    private static class Holder {
        private static final ActivityWebUtil INSTANCE = new ActivityWebUtil();
    }

    public void init(ActivityConfig config) {
        this.activityConfig = config;
    }

    public void resetListener() {
        activityConfig = null;
    }
}
