/*
 * Model for a database request whose type, key and value are taken from the top level of the
 * message. Fields default to empty strings and are replaced only by keys the JSON actually
 * contains.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellevia.global.base.utils.Logger2;

public class DatabaseInfo extends BaseInfo {
    /**
     * These initializers run before the constructor's readJson call, so they act as defaults.
     * Since getString never returns null, the fields are never null and writeJson always emits all
     * three keys.
     */
    private String type = "";
    private String key = "";
    private String value = "";

    public DatabaseInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            // Any exception, including the one for a missing funcname, is printed, and the object
            // keeps whatever was read before it.
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);
        jsonObj.put("type", type);
        jsonObj.put("key", key);
        jsonObj.put("value", value);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);
        parseParam(jsonObj, "type");
        parseParam(jsonObj, "key");
        parseParam(jsonObj, "value");
    }

    private void parseParam(JSONObject jsonObj, String key) {
        try {
            // The has checks make a missing key a silent no-op; only a present key whose value
            // cannot be read reaches the catch.
            if ("type".equals(key) && jsonObj.has("type")) {
                type = jsonObj.getString(key);
            } else if ("key".equals(key) && jsonObj.has("key")) {
                this.key = jsonObj.getString(key);
            } else if ("value".equals(key) && jsonObj.has("value")) {
                value = jsonObj.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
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
    public String toString() {
        return "DatabaseInfo{" +
                "mType='" + type + '\'' +
                ", mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                '}';
    }
}
