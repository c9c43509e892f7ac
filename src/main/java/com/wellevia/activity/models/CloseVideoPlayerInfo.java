/*
 * Reads the id of the player to close from the message's nested data object.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 关闭播放器
 */
public class CloseVideoPlayerInfo extends BaseInfo {

    public String playerId;
    public CloseVideoPlayerInfo(BaseInfo baseInfo) {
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

        // With no data object this call throws; the constructor's catch prints it and playerId
        // stays null.
        if(playObject.has("playerId")){
            playerId = playObject.optString("playerId");
        }

    }

}
