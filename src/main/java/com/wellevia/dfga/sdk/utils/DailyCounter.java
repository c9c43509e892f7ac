/*
 * Keeps a count per key for the current day in a private SharedPreferences file, reached through
 * one process-wide instance. incrementAndCheck first clears every stored key when the saved day
 * stamp belongs to another day. It then raises the count and reports whether this occurrence still
 * passes the throttle.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DailyCounter {

    /**
     * The day stamp lives in the same file as the counters, so no counter key may equal this
     * value.
     */
    private static final String DC_DATE_KEY = "dc_date";
    private static DailyCounter instance;
    private SharedPreferences prefs;

    private DailyCounter(Context context) {
        prefs = context.getSharedPreferences("down_converter", Context.MODE_PRIVATE);
        getEditor().apply();
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * The first Context passed creates the instance, and later calls ignore their argument.
     */
    public static synchronized DailyCounter getInstance(Context context) {
        if (instance == null) {
            instance = new DailyCounter(context);
        }
        return instance;
    }

    // 生成事件计算key
    public static String buildKey(String event, int sdkValue) {
        // For example, event "click" with value 3 gives the key "click_3".
        return event + "_" + sdkValue;
    }

    private synchronized void putCount(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    private synchronized boolean hasDate() {
        return prefs.contains(DC_DATE_KEY);
    }

    // 跨天时全字段重置
    private synchronized void resetIfNewDay() {
        long currentTime = System.currentTimeMillis();

        if (hasDate()) {
            long date = getDate();
            if (!DayChecker.isSameDay(date, currentTime)) {
                // clear() also removes the day stamp, so the stamp is written again in a separate
                // commit right after.
                getEditor()
                        .clear()
                        .commit();
                getEditor().putLong(DC_DATE_KEY, currentTime).commit();
            }
        } else {
            getEditor().putLong(DC_DATE_KEY, currentTime).commit();
        }
    }

    private synchronized long getDate() {
        return prefs.getLong(DC_DATE_KEY, -1);
    }

    // 获取计数器
    public synchronized int getCount(String key) {
        // Reads without the day check, so before the first increment of a new day it still returns
        // the previous day's value. Absent keys read as 0.
        return prefs.getInt(key, 0);
    }

    // 增加计数
    public synchronized boolean incrementAndCheck(String key) {
        resetIfNewDay();
        int curCount = getCount(key);
        curCount += 1;
        putCount(key, curCount);
        // Counts 1 to 100 pass, and after that only multiples of 100 pass: 100 and 200 return
        // true, while 101 and 250 return false.
        return curCount <= 100
                || curCount % 100 == 0;
    }
}
