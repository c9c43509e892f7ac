/*
 * Wraps two Gson instances: a plain one and one that only handles fields marked @Expose. Every
 * parse goes through parse, which returns null for empty input or any Gson error and logs the
 * message instead of throwing.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * Gson 封装。解析失败或输入为空时返回 null，不抛异常。
 */
public class JsonUtils {
    private static final Gson gson = new Gson();
    /**
     * 只处理带 @Expose 的字段
     */
    private static final Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parse(exposeGson, json, TypeToken.get(clazz));
    }

    public static <T> T fromJson3(String json, Class<T> clazz) {
        return parse(gson, json, TypeToken.get(clazz));
    }

    /**
     * Use this for generic types such as lists, which a plain Class cannot describe.
     */
    public static <T> T fromJsonToken(String json, TypeToken<T> token) {
        return parse(gson, json, token);
    }

    private static <T> T parse(Gson g, String json, TypeToken<T> token) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return g.fromJson(json, token.getType());
        } catch (Exception e) {
            Logger.e("parse json error: " + e.getMessage());
            return null;
        }
    }

    public static String toJson3(Object object) {
        return gson.toJson(object);
    }

    /**
     * Gives the same output as toJson3, limited to string maps.
     */
    public static String mapToJsonString(Map<String, String> map) {
        return gson.toJson(map);
    }
}
