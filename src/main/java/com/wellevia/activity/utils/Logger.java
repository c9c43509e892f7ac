/*
 * Static logging front end that prefixes each message with the caller's file, line and method,
 * then writes it both to Logcat and to PLog. Every level funnels into doLog, which does nothing
 * until init(true) has set the shared enable flag. The same flag gates the startRecordFunc and
 * stopRecordFunc timing pair, which share a synchronized map of start times keyed by name.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;
import android.util.Log;

import com.brimemex.tool.console.log.PLog;

import java.util.HashMap;
import java.util.Locale;

/**
 * @Description 注意此类不允许在高频率函数中出现,会调用 stackTrace 函数导致严重的性能问题
 */
public class Logger {
    /**
     * Single switch for all output and timing; init sets it, and doLog clears it after an
     * OutOfMemoryError.
     */
    private static boolean isInfoLogEnable = false;
    /**
     * Start times in nanoseconds, keyed by a caller-chosen name and guarded by synchronizing on
     * the map itself.
     */
    private static HashMap<String, Long> tmStarts = new HashMap<>();

    /**
     * 打印 DEBUG 日志
     *
     * @param msg
     */
    public static void d(String msg) {
        doLog(Log.DEBUG, "wp_log_console_wellevia", msg);
    }

    /**
     * 打印 debug 日志
     *
     * @param strFormat
     * @param args
     */
    public static void d(String strFormat, Object... args) {
        // String.format runs before doLog checks the flag, so formatting is paid for even when
        // logging is off; the default locale can also change how digits and decimals print.
        doLog(Log.DEBUG,
                "wp_log_console_wellevia",
                String.format(Locale.getDefault(), strFormat, args));
    }

    /**
     * 打印 DEBUG 日志
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        // A call with exactly two strings resolves here rather than to the format overload, so the
        // first string becomes the tag; this holds at every level.
        doLog(Log.DEBUG, tag, msg);
    }

    /**
     * 打印 ERROR 日志
     *
     * @param msg
     */
    public static void e(String msg) {
        doLog(Log.ERROR, "wp_log_console_wellevia", msg);
    }

    /**
     * 打印 error 日志
     *
     * @param strFormat
     * @param args
     */
    public static void e(String strFormat, Object... args) {
        doLog(Log.ERROR,
                "wp_log_console_wellevia",
                String.format(Locale.getDefault(), strFormat, args));
    }

    /**
     * 打印 ERROR 日志
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    /**
     * 打印 INFO 日志
     *
     * @param msg
     */
    public static void i(String msg) {
        doLog(Log.INFO, "wp_log_console_wellevia", msg);
    }

    /**
     * 打印 info 日志
     *
     * @param strFormat
     * @param args
     */
    public static void i(String strFormat, Object... args) {
        doLog(Log.INFO,
                "wp_log_console_wellevia",
                String.format(Locale.getDefault(), strFormat, args));
    }

    /**
     * 打印 INFO 日志
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg);
    }

    /**
     * 初始化日志类
     *
     * @param enable
     */
    public static void init(boolean enable) {
        isInfoLogEnable = enable;
        try {
            // PLog failures during init are swallowed, so the flag is still set even if PLog could
            // not start.
            PLog.init(enable);
        } catch (Exception e) {
        }
    }

    /**
     * 开始记录方法的执行时间
     *
     * @param key
     */
    public static void startRecordFunc(String key) {
        if (!isInfoLogEnable || key == null) {
            return;
        }
        Long time = System.nanoTime();
        synchronized (tmStarts) {
            // Starting the same key again overwrites its earlier start time.
            tmStarts.put(key, time);
        }
    }

    /**
     * 结束记录方法的执行时间
     *
     * @param key
     */
    public static void stopRecordFunc(String key) {
        if (!isInfoLogEnable || key == null) {
            return;
        }
        long endTime = System.nanoTime();
        long startTime = 0;
        synchronized (tmStarts) {
            // The entry is removed, so each start pairs with one stop; a second stop for the same
            // key logs the wrong-functime message.
            Long tm = tmStarts.remove(key);
            if (tm != null) {
                startTime = tm;
            }
        }

        if (startTime > 0) {
            // Integer division truncates: a start of 5,000,000 ns and an end of 17,500,000 ns give
            // 12,500,000 / 1,000,000 = 12 ms.
            long ms = (endTime - startTime) / 1000000;
            i("FuncTime", key + " time: " + ms + "ms");
        } else {
            i("FuncTime", key + " wrong functime, not call startRecordFunc");
        }
    }

    /**
     * 打印 VERBOSE 日志
     *
     * @param msg
     */
    public static void v(String msg) {
        doLog(Log.VERBOSE, "wp_log_console_wellevia", msg);
    }

    /**
     * 打印 verbose 日志
     *
     * @param strFormat
     * @param args
     */
    public static void v(String strFormat, Object... args) {
        doLog(Log.VERBOSE,
                "wp_log_console_wellevia",
                String.format(Locale.getDefault(), strFormat, args));
    }

    /**
     * 打印 VERBOSE 日志
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg);
    }

    /**
     * 打印 WARN 日志
     *
     * @param msg
     */
    public static void w(String msg) {
        doLog(Log.WARN, "wp_log_console_wellevia", msg);
    }

    /**
     * 打印 warn 日志
     *
     * @param strFormat
     * @param args
     */
    public static void w(String strFormat, Object... args) {
        doLog(Log.WARN,
                "wp_log_console_wellevia",
                String.format(Locale.getDefault(), strFormat, args));
    }

    /**
     * 打印警告日志
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg);
    }

    private static void doLog(int priority, String tag, String msg) {
        // 判断是否为调试模式
        if (!isInfoLogEnable) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = "wp_log_console_wellevia";
        }
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        try {
            if (elements.length >= 5) {
                // On Android, index 0 is the VM stack helper, 1 is Thread.getStackTrace, 2 is
                // doLog and 3 is the public level method, so 4 is its caller. For the
                // stopRecordFunc messages, that caller is stopRecordFunc itself; adding another
                // wrapper layer would shift this index.
                StackTraceElement stack = elements[4];
                String category = TextUtils.isEmpty(stack.getFileName()) ? stack.getClassName() : stack.getFileName();
                msg = "[(" + category + ":" + stack.getLineNumber() + ")#" + stack.getMethodName() + "]" + msg;
            }
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                // An unknown priority skips Logcat but is still passed to PLog below.
                default:
                    break;
            }
            PLog.doLog(priority, msg);
        }catch (Exception e){
            //ignore
        } catch (OutOfMemoryError e) {
            Log.e(tag, e.getMessage());
            // After an OutOfMemoryError, all logging and timing stay off until init is called
            // again.
            isInfoLogEnable = false;
        }
    }
}
