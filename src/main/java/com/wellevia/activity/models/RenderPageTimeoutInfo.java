/*
 * Reads the URL sent when the page reports a load timeout, from the message's data object, and
 * writes it back nested under data.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 页面加载超时
 */
public class RenderPageTimeoutInfo extends BaseInfo {

    public String url;                 // 本次拉取到的url

    public RenderPageTimeoutInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the url key is handled; when jsonObject is null, because the message had no data, has
     * throws and the catch logs it, leaving url null.
     */
    private void readField(JSONObject jsonObject, String key) {
        try {
            if ("url".equals(key)) {
                if(jsonObject.has("url")){
                    url = jsonObject.getString(key);
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }




    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        JSONObject jsonData = jsonObject.optJSONObject("data");
        readField(jsonData, "url");
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        JSONObject jsonData = new JSONObject();
        // putOpt skips a null url, so the output then holds an empty data object.
        jsonData.putOpt("url", url);
        jsonObject.putOpt("data", jsonData);
    }

}
