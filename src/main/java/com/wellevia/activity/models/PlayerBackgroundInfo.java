/*
 * Reads a player background, as an image URL and a color string, from the message's data object.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设置背景颜色或者封面图
 */
public class PlayerBackgroundInfo extends BaseInfo {

    public String backgroundUrl;
    public String backgroundColor;

    public PlayerBackgroundInfo(BaseInfo baseInfo) {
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

        // Absent keys leave null, so a caller can tell which of the two was sent; with no data
        // object both stay null.
        if(playObject.has("backgroundUrl")){
            backgroundUrl = playObject.optString("backgroundUrl");
        }

        if(playObject.has("backgroundColor")){
            backgroundColor = playObject.optString("backgroundColor");
        }
    }

}
