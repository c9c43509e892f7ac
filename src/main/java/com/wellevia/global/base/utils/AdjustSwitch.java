/*
 * Detects whether an optional SDK is integrated by trying to load one of its classes by fully
 * qualified name.
 */
package com.wellevia.global.base.utils;

/**
 * 按类是否存在判断可选的第三方 SDK 是否接入。
 */
public class AdjustSwitch {

    public static boolean isEnabled() {
        return hasClass("com.adjust.sdk.Adjust");
    }

    public static boolean hasClass(String className) {
        try {
            // Any Throwable gives false, including linkage errors and not only
            // ClassNotFoundException.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isClassExist(String className) {
        return hasClass(className);
    }
}
