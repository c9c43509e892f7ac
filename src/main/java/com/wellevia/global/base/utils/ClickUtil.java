/*
 * Guards against repeated taps in two ways. The first times each key against an 800 ms window kept
 * in a shared map. The second keeps one shared array of the last N tap times to detect multi-tap
 * gestures. Both methods are synchronized on the class.
 */
package com.wellevia.global.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防重复点击与连续点击计数。
 */
public class ClickUtil {
    private static final long FAST_CLICK_WINDOW = 800L;
    private static final Map<String, Long> LAST_CLICK = new HashMap<>();
    private static long[] sHits;

    /** 同一 key 在时间窗口内重复点击返回 true */
    public static synchronized boolean isFastClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(key);
        // The time is stored even when the click is rejected, so a user tapping every 500 ms is
        // rejected every time after the first tap.
        LAST_CLICK.put(key, now);
        return last != null && now - last < FAST_CLICK_WINDOW;
    }

    public static boolean isContinuousClick(String key) {
        return isFastClick(key);
    }

    /** 在 windowMs 内连续点击 times 次时返回 true（随后重新计数） */
    public static synchronized boolean isFastClick(int times, long windowMs) {
        // Passing a different times value throws away the history and starts counting again.
        if (sHits == null || sHits.length != times) {
            sHits = new long[times];
        }
        // Shifts left to drop the oldest tap. Example: times=3, windowMs=500, taps at 100, 300 and
        // 500 ms leave [100,300,500]; the span is 400, which is ≤ 500, so it returns true.
        System.arraycopy(sHits, 1, sHits, 0, sHits.length - 1);
        sHits[sHits.length - 1] = SystemClock.uptimeMillis();
        // While sHits[0] is still 0, fewer than times taps have been recorded, so it cannot fire
        // yet.
        if (sHits[0] > 0 && sHits[sHits.length - 1] - sHits[0] <= windowMs) {
            sHits = new long[times];
            return true;
        }
        return false;
    }

    public static boolean isClickCountReached(int times, long windowMs) {
        return isFastClick(times, windowMs);
    }
}
