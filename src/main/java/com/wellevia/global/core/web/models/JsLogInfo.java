/*
 * Model for a log message from the page, holding its text and level read from the top level of the
 * JSON. It is built from a parsed BaseInfo and serializes the same two keys back.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLogInfo extends BaseInfo {
    private String log;
    private String level;


    public JsLogInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            // A missing funcname throws from the base readJson before log and level are read; the
            // exception is printed and logged.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(e.toString());
        }
    }


    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);
        jsonObj.put("log", log);
        jsonObj.put("level", level);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);
        parseParam(jsonObj, "log");
        parseParam(jsonObj, "level");
    }

    private void parseParam(JSONObject jsonObj, String key) {
        try {
            if ("log".equals(key)) {
                // getString throws for a missing key; the catch logs it and the field stays null,
                // which writeJson then leaves out.
                log = jsonObj.getString(key);
            } else if ("level".equals(key)) {
                level = jsonObj.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    @Override
    public String toString() {
        return "JsLog{" +
                "mLog='" + log + '\'' +
                ", mLevel='" + level + '\'' +
                '}';
    }
}
