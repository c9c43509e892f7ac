/*
 * Reads a capture rectangle and a mode string from the message's data object. x, y, width and
 * height are ints that default to 0. The data object's "type" key goes into needCut. Parse
 * failures are printed and also logged through Logger rather than thrown.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCaptureInfo extends BaseInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Holds the raw "type" string rather than a flag; it is empty when the key is absent.
     */
    public String needCut;

    public WebViewCaptureInfo(BaseInfo info) {
        super(info);
        try {
            readJson(info.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("WebViewCaptureInfo readJson error. e = " + e.getMessage());
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        JSONObject data = json.optJSONObject("data");

        x = data.optInt("x");
        y = data.optInt("y");
        width = data.optInt("width");
        height = data.optInt("height");
        needCut = data.optString("type");
    }

}
