/*
 * Holds one process-wide tag and debug flag. Each level method checks the flag before calling
 * android.util.Log, so nothing prints until setDebug(true) or setEnabled(true) is called. The many
 * alias names all funnel into error, info, debug and warn.
 */
package com.wellevia.global.base.utils;

import android.util.Log;

/**
 * SDK 日志：所有输出受同一个开关控制，使用 android.util.Log 与统一 tag。
 */
public class Logger2 {
    private static String sTag = "GlobalSDK";
    /**
     * Declared volatile so a change made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean sDebug = false;

    public static void setTag(String tag) {
        // Null or empty tags are ignored, so the last valid tag stays in use.
        if (tag != null && tag.length() > 0) {
            sTag = tag;
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setEnabled(boolean enabled) {
        setDebug(enabled);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /** 没有缓冲输出，无需刷新 */
    public static void flush() {
    }

    public static void error(String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.
            Log.e(sTag, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable tr) {
        if (sDebug) {
            // Log prints the throwable's stack trace after the message.
            Log.e(sTag, String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void info(String msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    /** 控制台风格的调试输出 */
    public static void c(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (sDebug) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        if (sDebug) {
            Log.w(sTag, String.valueOf(msg));
        }
    }

    public static void warning(String msg) {
        warn(msg);
    }

    public static void logWarn(String msg) {
        warn(msg);
    }

    public static void printException(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logException(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void logThrowable(String msg, Throwable tr) {
        error(msg, tr);
    }

    public static void exception(String msg, Throwable tr) {
        error(msg, tr);
    }
}
