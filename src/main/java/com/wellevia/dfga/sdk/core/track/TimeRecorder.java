/*
 * Measures and logs the time between beginRecord and endRecord on the calling thread, keeping the
 * start time in a ThreadLocal.
 */
package com.wellevia.dfga.sdk.core.track;

import android.content.Context;
import android.os.SystemClock;

import com.wellevia.dfga.sdk.utils.Logger;

/**
 * 记录同步事件（自定义事件）在当前线程上的处理耗时
 */
public class TimeRecorder {
    /**
     * Per-thread start time, so begin and end must run on the same thread for a time to be logged.
     */
    private static final ThreadLocal<Long> startTime = new ThreadLocal<>();

    public static void beginRecord(Context context) {
        startTime.set(SystemClock.elapsedRealtime());
    }

    public static void endRecord(Context context) {
        // endRecord without a matching begin on this thread finds null and logs nothing.
        Long start = startTime.get();
        if (start != null) {
            Logger.d("---TimeRecorder--- event handled in " + (SystemClock.elapsedRealtime() - start) + " ms");
            // Removing the value means a second endRecord is a no-op and stops pooled threads from
            // keeping a stale start.
            startTime.remove();
        }
    }
}
