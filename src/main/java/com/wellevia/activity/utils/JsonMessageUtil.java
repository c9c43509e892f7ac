/*
 * Builds and reads the JSON strings passed between native code and page scripts, using org.json.
 * The builders always return a string, even when a put fails, so a caller gets whatever was added
 * before the failure. The readers never throw: a parse failure becomes an empty map, null, false
 * or "{}", depending on the method. parseJsonToMap and isValidJson run the same parse that the
 * other readers do, so one string may be parsed more than once.
 */
package com.wellevia.activity.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * native 与 js 之间消息的 JSON 工具
 */
public class JsonMessageUtil {

    /**
     * {"type":type,"data":msg}
     */
    public static String buildMessage(String type, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("data", msg);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return object.toString();
    }

    /**
     * {"type":type,"data":{...}}
     */
    public static String buildJsonMessage(String type, HashMap<String, Object> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            // A null map becomes an empty object, so the message reads {"type":...,"data":{}} and
            // still has a data member.
            object.put("data", data == null ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return object.toString();
    }

    public static String toJson(Map<String, Object> map) {
        // A null map gives the literal "{}" without building a JSONObject.
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /**
     * JSON 对象字符串转 map，值转为字符串；不是 JSON 对象时返回空 map
     */
    public static HashMap<String, String> toMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so {"a":1} yields a -> "1", and nested
                // objects or arrays arrive as their JSON text.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            Logger.e("toMap " + e.getMessage());
        }
        return map;
    }

    /**
     * 同 toMap，不是 JSON 对象时返回 null
     */
    public static HashMap<String, String> parseJsonToMap(String json) {
        // The string is parsed twice, once to test it and once in toMap; anything that is not an
        // object string gives null instead of an empty map.
        return isJsonObject(json) ? toMap(json) : null;
    }

    public static boolean isValidJson(String json) {
        return isJsonObject(json) || isJsonArray(json);
    }

    public static boolean isJsonObject(String json) {
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonArray(String json) {
        try {
            new JSONArray(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从 JSON 数组中取出第一个对象，没有时为 "{}"
     */
    public static String extractJson(String json) {
        try {
            // optJSONObject(0) is null when the array is empty or its first element is not an
            // object, so [1] and [] both give "{}".
            JSONObject first = new JSONArray(json).optJSONObject(0);
            return first == null ? "{}" : first.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * 把单个 JSON 值包成数组 [json]
     */
    public static String wrapJson(String json) {
        // The text is wrapped as it is, with no check, so an invalid value gives invalid JSON.
        return "[" + json + "]";
    }
}
