/*
 * Reads a permission request from the page — a permission type, a name and three tip texts — from
 * the message's data object.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 申请权限 html/js返回的json字符串
 */

public class PermissionRequestInfo extends BaseInfo {

    public String permissionType;
    public String permissionName;
    public String tip1, tip2, tip3;

    public PermissionRequestInfo(BaseInfo baseInfo) {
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

        // Each key is read only when present, so absent ones stay null; optString turns non-string
        // values into text. With no data object the first has call throws and the constructor's
        // catch leaves all five null.
        if(playObject.has("permissionType")){
            permissionType = playObject.optString("permissionType");
        }

        if(playObject.has("permissionName")){
            permissionName = playObject.optString("permissionName");
        }

        if(playObject.has("tip1")){
            tip1 = playObject.optString("tip1");
        }

        if(playObject.has("tip2")){
            tip2 = playObject.optString("tip2");
        }

        if(playObject.has("tip3")){
            tip3 = playObject.optString("tip3");
        }
    }

}
