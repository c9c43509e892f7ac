/*
 * Returns the current time in seconds under several alias names, and formats timestamps that may
 * be given in either seconds or milliseconds.
 */
package com.wellevia.global.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具："当前时间"统一以秒为单位（与请求签名时间戳、服务器时间差一致）。
 */
public class DateUtil {

    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getCurrentTime() {
        return currentTime();
    }

    /** 返回秒（与 getCurrentTime 同单位，用于服务器时间差） */
    public static long getNowMillis() {
        return currentTime();
    }

    public static long now() {
        return currentTime();
    }

    /** time 小于 1e12 视为秒，否则为毫秒 */
    public static String format(long time, String pattern) {
        // Example: 5000 is below 1e12, so it is treated as seconds and becomes 5000000 ms. A value
        // of 1e12 or more is used as milliseconds.
        long millis = time < 1000000000000L ? time * 1000 : time;
        // A new formatter is built on every call, so no formatter instance is shared. Output uses
        // the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }
}
