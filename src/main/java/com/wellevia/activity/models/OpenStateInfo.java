/*
 * Reads a single integer switch, data.open, from a message next to its funcname.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关状态信息，读取 data.open
 */
public class OpenStateInfo extends BaseInfo {
    public int open;

    public OpenStateInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // optInt gives 0 when open is absent or not a number.
        open = data.optInt("open");
    }
}
