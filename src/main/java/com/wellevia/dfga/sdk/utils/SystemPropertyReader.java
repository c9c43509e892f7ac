/*
 * Reads Android system properties through reflection on SystemProperties.get(String), which is
 * looked up once in a lazily created singleton.
 */
package com.wellevia.dfga.sdk.utils;

import java.lang.reflect.Method;

/**
 * 通过反射读取 android.os.SystemProperties
 */
public class SystemPropertyReader {
    private Method getMethod;

    private SystemPropertyReader() {
        try {
            // If the lookup fails, getMethod stays null and every get returns "".
            getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static SystemPropertyReader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 读不到时返回 ""
     */
    public String get(String key) {
        try {
            if (getMethod != null) {
                // get is static, so the target passed to invoke is null.
                Object value = getMethod.invoke(null, key);
                return value == null ? "" : value.toString();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return "";
    }

    /**
     * Holder class: the reader is built on the first getInstance call, and class initialization
     * guarantees a single instance.
     */
    private static class InstanceHolder {
        private static final SystemPropertyReader INSTANCE = new SystemPropertyReader();
    }
}
