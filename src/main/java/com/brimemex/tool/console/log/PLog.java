/*
 * Gates the console's own logcat output and its SDK log feed behind one flag set by init. doLog
 * maps an android.util.Log priority to a console level and stores the message under the sdk type
 * through ConsoleManager.
 */
package com.brimemex.tool.console.log;

import android.util.Log;

import com.brimemex.tool.console.ConsoleManager;
import com.brimemex.tool.console.utils.Const;

/**
 * PLog.java
 * 控制台自身日志, 以及送往控制台 SDK 标签的日志
 */
public class PLog {
    private static final String TAG = "Console";
    /**
     * False until init(true), so nothing is logged or stored before then.
     */
    private static boolean sEnable;

    public static void init(boolean enable) {
        sEnable = enable;
    }

    public static void d(String msg) {
        if (sEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sEnable) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 把一条 SDK 日志加到控制台的 sdk 标签下
     *
     * @param priority android.util.Log 的级别
     */
    public static void doLog(int priority, String msg) {
        if (!sEnable) {
            return;
        }
        String level;
        // ERROR and above, which includes ASSERT, map to error; anything below DEBUG, such as
        // VERBOSE, falls to verbose.
        if (priority >= Log.ERROR) {
            level = Const.LOG_TAG_ERROR;
        } else if (priority == Log.WARN) {
            level = Const.LOG_TAG_WARN;
        } else if (priority == Log.INFO) {
            level = Const.LOG_TAG_INFO;
        } else if (priority == Log.DEBUG) {
            level = Const.LOG_TAG_DEBUG;
        } else {
            level = Const.LOG_TAG_VERBOSE;
        }
        ConsoleManager.getInstance().addLog(msg, level, "sdk");
    }
}
