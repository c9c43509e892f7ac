/*
 * Fetches channel and subchannel identifiers from an optional host SDK class by reflection, so
 * this code runs whether or not that class is present. Each getter loads the class by name and
 * gets its singleton through a static no-argument method. It then calls a named instance method
 * and stringifies the result, returning "" if any step is missing or throws.
 */
package com.wellevia.activity.utils;

import java.lang.reflect.Method;

public class SdkInfoReflector {

    /**
     * Returns null instead of throwing when the class is absent or cannot be defined.
     */
    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoClassDefFoundError error) {
            error.printStackTrace();
            return null;
        }
    }

    public static String getChannelId() {
        final String WELLEVIA_CLASS = "com.wellevia.SDKAPI";
        String reflectKey = "welleviaGetChannelId";

        try {
            Class<?> clazz = loadClass(WELLEVIA_CLASS);
            if (clazz == null) {
                return "";
            }

            Method getInstance = clazz.getDeclaredMethod("GETINSTANCE");
            getInstance.setAccessible(true);
            // Method.invoke ignores the receiver argument for a static method. obj must be
            // non-null, or the toString below throws and the catch turns that into "".
            Object obj = getInstance.invoke(clazz);

            Logger.d("wp_log_console_wellevia"," obj :  "+obj.toString());

            Method sdkGetChannelId = clazz.getDeclaredMethod(reflectKey);
            sdkGetChannelId.setAccessible(true);
            String result = sdkGetChannelId.invoke(obj).toString();
            Logger.d("wp_log_console_wellevia"," obj sdkGetChannelId = "+result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same steps as getChannelId, differing only in the instance method name.
     */
    public static String getSubchannelId() {
        final String WELLEVIA_CLASS = "com.wellevia.SDKAPI";
        String reflectKey = "welleviaGetSubchannelId";

        try {
            Class<?> clazz = loadClass(WELLEVIA_CLASS);
            if (clazz == null) {
               return "";
            }

            Method getInstance = clazz.getDeclaredMethod("GETINSTANCE");
            getInstance.setAccessible(true);
            Object obj = getInstance.invoke(clazz);

            Logger.d("wp_log_console_wellevia"," obj :  "+obj.toString());

            Method sdkGetChannelId = clazz.getDeclaredMethod(reflectKey);
            sdkGetChannelId.setAccessible(true);
            String result = sdkGetChannelId.invoke(obj).toString();
            Logger.d("wp_log_console_wellevia"," obj sdkGetSubchannelIdMethod = "+result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return "";
    }
}
