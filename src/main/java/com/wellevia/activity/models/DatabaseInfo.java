/*
 * Reads flat type, key and value strings from a message next to its funcname, and writes the same
 * three back.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 "type"、"key"、"value" 三个字段
 */
public class DatabaseInfo extends BaseInfo {

    /**
     * The field initializers below run right after super(baseInfo) and before this body, so the
     * values read here are not reset to empty.
     */
    public DatabaseInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String type = "";
    private String key = "";
    private String value = "";

    private void parseParam(JSONObject jsonObject, String keyStr) {
        try {
            // The has check keeps a missing key from throwing, so that field keeps its empty
            // default; each call fills at most one field.
            if ("type".equals(keyStr) && jsonObject.has("type")) {
                type = jsonObject.getString(keyStr);
            } else if ("key".equals(keyStr) && jsonObject.has("key")) {
                key = jsonObject.getString(keyStr);
            } else if ("value".equals(keyStr) && jsonObject.has("value")) {
                value = jsonObject.getString(keyStr);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "type");
        parseParam(jsonObject, "key");
        parseParam(jsonObject, "value");
    }

    @Override
    public String toString() {
        return "DatabaseInfo{"
                + "mType='" + type + '\''
                + ", mKey='" + key + '\''
                + ", mValue='" + value + '\''
                + '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        // None of the three fields can be null here, because they start as "" and getString does
        // not return null. All three keys are therefore always written, empty when they were not
        // received.
        jsonObject.put("type", type);
        jsonObject.put("key", key);
        jsonObject.put("value", value);
    }
}
