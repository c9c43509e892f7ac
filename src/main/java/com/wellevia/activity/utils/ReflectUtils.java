/*
 * Looks up a class by name and returns null, with a debug log, instead of throwing when the lookup
 * fails.
 */
package com.wellevia.activity.utils;

public class ReflectUtils {

    /**
     * 类不存在时返回 null
     */
    public static Class forName(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            Logger.d("ReflectUtils class not found: " + className);
            return null;
        }
    }
}
