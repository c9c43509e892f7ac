/*
 * Model holding a type and a url read from the top level of the message and written back at the
 * same level.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellevia.global.base.utils.Logger2;

public class OpenOutInfo extends BaseInfo {
    private String type;
    private String url;

    public OpenOutInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            // A missing funcname makes the base readJson throw before url and type are read; the
            // exception is printed and both fields stay null.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);
        jsonObj.put("type", type);
        jsonObj.put("url", url);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);
        // Each key is parsed separately, so a missing url still lets type be read, and the other
        // way round.
        parseParam(jsonObj, "url");
        parseParam(jsonObj, "type");
    }

    private void parseParam(JSONObject jsonObj, String key) {
        try {
            if ("type".equals(key)) {
                // getString throws for a missing key; that is logged, the field stays null, and
                // writeJson then omits it.
                type = jsonObj.getString(key);
            } else if ("url".equals(key)) {
                url = jsonObj.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "OpenOutInfo{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
