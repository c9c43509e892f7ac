/*
 * Shared static counter of consecutive upload failures, used to pause uploads. With LIMIT 5 and a
 * 60 s pause, five failures, the last at time t, block uploads until t+60 s. An attempt after that
 * which fails again raises the count to 6 and restarts the pause, while reset brings the count
 * back to zero.
 */
package com.wellevia.dfga.sdk.core.stats;

import android.os.SystemClock;

/**
 * 数采上传连续失败计数。连续失败 5 次后暂停 60 秒，之后再试。
 */
public class UploadFailureCounter {
    private static final int LIMIT = 5;
    private static final long PAUSE_MILLIS = 60 * 1000L;
    private static int failures = 0;
    private static long lastFailure = 0;

    public static synchronized boolean hasReachedLimit() {
        // Uses elapsedRealtime, so changes to the wall clock cannot shorten or lengthen the pause.
        return failures >= LIMIT && SystemClock.elapsedRealtime() - lastFailure < PAUSE_MILLIS;
    }

    public static synchronized void increment() {
        failures++;
        lastFailure = SystemClock.elapsedRealtime();
    }

    public static synchronized void reset() {
        // Leaves lastFailure unchanged; it matters only once the count reaches the limit again,
        // which also refreshes it.
        failures = 0;
    }
}
