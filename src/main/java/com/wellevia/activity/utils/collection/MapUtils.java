/*
 * Merges the members of a JSON object string into an existing string map.
 */
package com.wellevia.activity.utils.collection;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class MapUtils {

    /**
     * 把 JSON 对象字符串中的键值并入 map（同名覆盖），不是 JSON 对象时不变
     */
    public static void merge(HashMap<String, String> map, String json) {
        // Every put happens after a successful parse, so a bad string leaves the map untouched.
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are turned into text by optString and overwrite existing keys; keys in
                // the map but absent from the JSON are kept.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
