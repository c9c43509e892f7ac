/*
 * Static logging facade: every method funnels into doLog, which writes to logcat only while
 * setDebug(true) is in effect.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

import java.util.Locale;

/**
 * DFGA 日志，只在 debug 模式下输出
 */
public class Logger {
    private static final String TAG = "DfgaSDK";
    private static volatile boolean debugMode = false;

    public static void setDebug(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void v(String msg) {
        doLog(Log.VERBOSE, TAG, msg);
    }

    public static void d(String msg) {
        doLog(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    /**
     * A call with exactly two String arguments resolves to d(String tag, String msg), not to this
     * varargs form, so the first string becomes the tag.
     */
    public static void d(String strFormat, Object... args) {
        doLog(Log.DEBUG, TAG, format(strFormat, args));
    }

    public static void w(String msg) {
        doLog(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        doLog(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    public static void e(String strFormat, Object... args) {
        doLog(Log.ERROR, TAG, format(strFormat, args));
    }

    private static String format(String strFormat, Object... args) {
        try {
            // A pattern that does not fit its arguments makes String.format throw, and the raw
            // pattern is logged instead.
            return String.format(Locale.getDefault(), strFormat, args);
        } catch (Exception e) {
            return strFormat;
        }
    }

    private static void doLog(int priority, String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into "null" before it reaches Log.println.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
