/*
 * Model carrying one url, read from the data object of the message and written back under data.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellevia.global.base.utils.Logger2;

public class RenderPageCompleteInfo extends BaseInfo {
    /**
     * Public and mutable, so callers can set it before toJson.
     */
    public String url;

    public RenderPageCompleteInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);

        // When data is absent, parseParam works on null; the resulting exception is logged and url
        // is left null.
        JSONObject data = jsonObj.optJSONObject("data");
        parseParam(data, "url");
    }

    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);

        // data is always written, as an empty object when url is null.
        JSONObject modelJSON = new JSONObject();
        modelJSON.putOpt("url", url);
        jsonObj.putOpt("data", modelJSON);
    }

    private void parseParam(JSONObject data, String key) {
        try {
            if ("url".equals(key) && data.has("url")) {
                url = data.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }
}
