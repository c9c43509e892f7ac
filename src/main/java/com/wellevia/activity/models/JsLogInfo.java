/*
 * Reads a log line and its level sent from page script as top-level strings, and writes them back
 * under the same keys.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView JS日志
 */
public class JsLogInfo extends BaseInfo {
    private String log;
    private String level;

    public JsLogInfo(BaseInfo baseInfo) {
        super(baseInfo);
        // Only JSONException is caught here; readField already catches everything itself.
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
    }

    /**
     * A missing key throws inside getString, is logged, and leaves that field null.
     */
    private void readField(JSONObject jsonObject, String key) {
        try {
            if ("log".equals(key)) {
                log = jsonObject.getString(key);
            } else if ("level".equals(key)) {
                level = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getLog() {
        return log;
    }

    public String getLevel() {
        return level;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        readField(jsonObject, "log");
        readField(jsonObject, "level");
    }

    @Override
    public String toString() {
        return "JsLog{" +
                "mLog='" + log + '\'' +
                ", mLevel='" + level + '\'' +
                '}';
    }

    /**
     * put with a null value removes the key in org.json, so a log or level that was never read is
     * left out rather than written as null.
     */
    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        jsonObject.put("log", log);
        jsonObject.put("level", level);
    }

}
