/*
 * Holds the display settings of a web view bar as strings, starting from built-in defaults and
 * overriding them from a JSON string. The constructor fills the defaults first, then parses the
 * JSON. It copies over only keys that already exist in the default set and carry a non-empty
 * value, so unknown keys are ignored and an empty value keeps the default. Every getter reads from
 * the same map, so each returns either the default or the override and never null. The parsed
 * JSONObject is kept and exposed as-is, or is null when the string could not be parsed.
 */
package com.wellevia.global.core.web.models;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {
    /**
     * Null when the constructor's parse failed, which getJsonObject and toString then report
     * as-is.
     */
    private JSONObject jsonObject;

    // Style values keyed by js parameter name, preset with defaults
    private Map<String, String> styleMap = new HashMap<>();

    public BarStyle(String json) {
        // Defaults must be in place before applyJSON, because applyJSON iterates over the map's
        // keys to decide which JSON keys to read; with an empty map nothing would be applied.
        initDefault();

        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }

        if (jsonObject != null) {
            applyJSON(jsonObject);
        }
    }

    private void initDefault() {
        styleMap.put("pos", "top");
        styleMap.put("bgColor", "#ffffff");

        styleMap.put("bgImg", "");
        styleMap.put("backImg", "");
        styleMap.put("forwardImg", "");
        styleMap.put("refreshImg", "");
        styleMap.put("closeImg", "");
        styleMap.put("browserImg", "");

        styleMap.put("barState", "0");
        styleMap.put("refreshState", "0");
        styleMap.put("browserState", "0");
        styleMap.put("backState", "1");
        styleMap.put("forwardState", "1");
        styleMap.put("closeState", "1");

        styleMap.put("webBgColor", "");

        styleMap.put("progressColor", "#5a90d4");
    }

    private void applyJSON(JSONObject jsonObj) {
        // Calling put for a key already in the map only replaces its value, which HashMap does not
        // count as a structural change, so updating entries during this loop does not break the
        // iteration.
        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            String key = entry.getKey();
            applyParam(jsonObj, key);
        }
    }

    private void applyParam(JSONObject jsonObj, String key) {
        String value = "";
        try {
            // optString yields an empty string for a missing key; e.g. JSON {"pos":"bottom"} turns
            // pos into "bottom", while bgColor finds nothing and stays "#ffffff".
            value = jsonObj.optString(key);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        putIfNotEmpty(key, value);
    }

    private void putIfNotEmpty(String key, String value) {
        // Empty values are skipped, so a key sent as "" keeps its default rather than blanking it.
        if (!TextUtils.isEmpty(value)) {
            styleMap.put(key, value);
        }
    }

    //--------属性

    public String getPos() {
        return styleMap.get("pos");
    }

    public String getBgColor() {
        return styleMap.get("bgColor");
    }

    public String getBgImg() {
        return styleMap.get("bgImg");
    }

    public String getBackImg() {
        return styleMap.get("backImg");
    }

    public String getForwardImg() {
        return styleMap.get("forwardImg");
    }

    public String getRefreshImg() {
        return styleMap.get("refreshImg");
    }

    public String getCloseImg() {
        return styleMap.get("closeImg");
    }

    public String getBrowserImg() {
        return styleMap.get("browserImg");
    }

    public String getBarState() {
        return styleMap.get("barState");
    }

    public String getRefreshState() {
        return styleMap.get("refreshState");
    }

    public String getBrowserState() {
        return styleMap.get("browserState");
    }

    public String getBackState() {
        return styleMap.get("backState");
    }

    public String getForwardState() {
        return styleMap.get("forwardState");
    }

    public String getCloseState() {
        return styleMap.get("closeState");
    }

    public String getWebBgColor() {
        return styleMap.get("webBgColor");
    }

    public String getProgressColor() {
        return styleMap.get("progressColor");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        // Entries come out in HashMap order, not in the order initDefault put them.
        StringBuffer sb = new StringBuffer("BarStyle{");
        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            sb.append(entry.getKey()).append("='").append(entry.getValue()).append("', ");
        }
        return sb.append("mJsonObject=").append(jsonObject).append("}").toString();
    }
}
