/*
 * Forwards d and e to Logger2's debug and error, so they print only while it is enabled.
 */
package com.wellevia.global.base.utils;

public class Logger {

    public static void d(String msg) {
        Logger2.debug(msg);
    }

    public static void e(String msg) {
        Logger2.error(msg);
    }
}
