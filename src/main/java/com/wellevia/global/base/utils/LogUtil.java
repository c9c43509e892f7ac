/*
 * Short-named facade over Logger2: a debug check plus d, i and e, all governed by Logger2's single
 * switch.
 */
package com.wellevia.global.base.utils;

public class LogUtil {

    public static boolean isDebug() {
        return Logger2.isDebug();
    }

    public static void d(String msg) {
        Logger2.debug(msg);
    }

    public static void i(String msg) {
        Logger2.info(msg);
    }

    public static void e(String msg) {
        Logger2.error(msg);
    }
}
