/*
 * Wraps Gson so callers never see its exceptions: after logging, a parsing failure returns null
 * and a serialization failure returns "". A new Gson instance is built on every call.
 */
package com.wellevia.activity.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static String LOG_TAG = "";

    public static <T> T fromJson2(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Exception e) {
            Logger.e(LOG_TAG, " fromJson error : " + e.getMessage());
            return null;
        }
    }

    public static <T> String toJson2(T src) {
        return toJson4(src);
    }

    public static <T> String toJson4(T src) {
        try {
            return new Gson().toJson(src);
        } catch (Exception e) {
            Logger.e(LOG_TAG, " toJson error : " + e.getMessage());
            return "";
        }
    }
}
