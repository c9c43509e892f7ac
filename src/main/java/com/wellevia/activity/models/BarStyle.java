/*
 * Parses a JSON description of a browser toolbar into a fixed set of string style values. The
 * constructor first fills a map with a default for each of the sixteen known keys. It then parses
 * the string and lets any non-empty value under one of those keys replace its default; keys
 * outside that set are ignored. The getters read single entries from that map, and the parsed
 * object is kept as well for callers that want the raw JSON.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "data": {
 *     "pos": "bottom",
 *     "bgColor": "#ffffff",
 *     "bgImg": "",
 *     "backImg": "",
 *     "forwardImg": "",
 *     "refreshImg": "",
 *     "closeImg": "",
 *     "browserImg": "",
 *     "barState": "0",
 *     "refreshState": "0",
 *     "browserState":"0",
 *     "backState":"1",
 *     "forwardState":"1",
 *     "closeState":"1",
 *     "webBgColor":"",
 *     "progressColor":"#5a90d4"
 * }
 */
public class BarStyle {
    /**
     * Stays null when the string fails to parse, in which case the map keeps only its defaults.
     */
    private JSONObject jsonObject;
    /**
     * Its key set is fixed by initDefaults; parsing only replaces values and never adds or removes
     * keys.
     */
    private Map<String, String> styles = new HashMap<>();

    /**
     * Defaults must be in place before parsing, because applyJson only looks up keys that are
     * already in the map.
     */
    public BarStyle(String jsonString) {
        initDefaults();
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        if (jsonObject != null) {
            applyJson(jsonObject);
        }
    }

    /**
     * 仅在结果不为空时才覆盖默认值
     */
    private void putIfNotEmpty(String key, String value) {
        // An empty JSON value cannot clear a default: {"bgColor":""} still yields "#ffffff".
        if (!TextUtils.isEmpty(value)) {
            styles.put(key, value);
        }
    }

    private void applyJson(JSONObject jsonObject) {
        // readKey writes into this same map during the loop, but it only replaces values of keys
        // that are already present. That is not a structural change to the HashMap, so the
        // iteration is not disturbed.
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            readKey(jsonObject, entry.getKey());
        }
    }

    private void readKey(JSONObject jsonObject, String key) {
        String str = "";
        try {
            // optString yields an empty string for a missing key and the text form of other
            // values, so {"barState":1} stores "1".
            str = jsonObject.optString(key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        putIfNotEmpty(key, str);
    }

    /**
     * Every key the class understands must be listed here, since applyJson reads only these keys
     * from the JSON.
     */
    private void initDefaults() {
        styles.put("pos", "top");
        styles.put("bgColor", "#ffffff");
        styles.put("bgImg", "");
        styles.put("backImg", "");
        styles.put("forwardImg", "");
        styles.put("refreshImg", "");
        styles.put("closeImg", "");
        styles.put("browserImg", "");
        styles.put("barState", "0");
        styles.put("refreshState", "0");
        styles.put("browserState", "0");
        styles.put("backState", "1");
        styles.put("forwardState", "1");
        styles.put("closeState", "1");
        styles.put("webBgColor", "");
        styles.put("progressColor", "#5a90d4");
    }

    public String getPos() {
        return styles.get("pos");
    }

    public String getBgColor() {
        return styles.get("bgColor");
    }

    public String getBgImg() {
        return styles.get("bgImg");
    }

    public String getBackImg() {
        return styles.get("backImg");
    }

    public String getForwardImg() {
        return styles.get("forwardImg");
    }

    public String getRefreshImg() {
        return styles.get("refreshImg");
    }

    public String getCloseImg() {
        return styles.get("closeImg");
    }

    public String getBrowserImg() {
        return styles.get("browserImg");
    }

    public String getBarState() {
        return styles.get("barState");
    }

    public String getRefreshState() {
        return styles.get("refreshState");
    }

    public String getBrowserState() {
        return styles.get("browserState");
    }

    public String getBackState() {
        return styles.get("backState");
    }

    public String getForwardState() {
        return styles.get("forwardState");
    }

    public String getCloseState() {
        return styles.get("closeState");
    }

    public String getWebBgColor() {
        return styles.get("webBgColor");
    }

    public String getProgressColor() {
        return styles.get("progressColor");
    }


    /**
     * Returns null when the constructor's input did not parse.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("BarStyle{");
        // Entries come out in HashMap order, not in the order the defaults were added.
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            buffer.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
        }
        buffer.append("mJsonObject=").append(jsonObject).append("}");
        return buffer.toString();
    }
}
