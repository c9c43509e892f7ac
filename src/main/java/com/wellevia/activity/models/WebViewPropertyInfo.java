/*
 * Reads changes to the web view's look from the message's data object: transparency, a percent
 * value, whether it can be dragged, a full-screen value and a degree.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 修改样式
 */
public class WebViewPropertyInfo extends BaseInfo {

    /**
     * Boolean wrappers stay null when their key is absent, unlike the int fields, which stay 0 and
     * look the same as a sent 0.
     */
    public Boolean transparent;
    public int percent;
    public Boolean canDrag;
    public int fullScreen;
    public int degree;

    public WebViewPropertyInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);

        JSONObject playObject = jsonObject.optJSONObject("data");

        // Each key is read only when present. With no data object this first has call throws, and
        // the constructor's catch leaves every field at its default.
        if(playObject.has("transparent")){
            transparent = playObject.optBoolean("transparent");
        }

        if(playObject.has("percent")){
            percent = playObject.optInt("percent");
        }

        if(playObject.has("canDrag")){
            canDrag = playObject.optBoolean("canDrag");
        }

        if(playObject.has("fullScreen")){
            fullScreen = playObject.optInt("fullScreen");
        }

        if(playObject.has("degree")){
            degree = playObject.optInt("degree");
        }
    }

}
