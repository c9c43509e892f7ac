/*
 * Calendar-based date helpers that work in the device's default time zone.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.Calendar;

/**
 * 日期判断
 */
public class DayChecker {

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day-of-year must both match, so January 1 in two different years does not count
        // as the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * days 天前的当前时刻（毫秒）
     */
    public static long getTimestampDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over months and years, so 3 days before March 1 lands in late
        // February.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTimeInMillis();
    }
}
