/*
 * Reads the page's notice about showing the next item — a disable flag, a URL and an expiry value
 * — from the message's data object, and writes them back nested under data.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView启动广告的通知
 */
public class NotifyNextShowInfo extends BaseInfo {

    /**
     * Defaults when a key is absent: false, null and 0.
     */
    private boolean disable;            // 下次是否禁用
    private String url;                 // 本次拉取到的url
    private long expireTime;            // 过期时间

    public NotifyNextShowInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is read only when present, so an absent key keeps the field's earlier value. A
     * wrong type, or a null object when there is no data, throws here and is only logged.
     */
    private void readField(JSONObject jsonObject, String key) {
        try {
            if ("disable".equals(key)) {
                if(jsonObject.has("disable")){
                    disable = jsonObject.getBoolean(key);
                }
            } else if ("url".equals(key)) {
                if(jsonObject.has("url")){
                    url = jsonObject.getString(key);
                }
            }else if ("expireTime".equals(key)) {
                if(jsonObject.has("expireTime")){
                    expireTime = jsonObject.getLong(key);
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public boolean isDisable() {
        return disable;
    }

    public String getUrl() {
        return url;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        // Null when there is no data object; each readField call below then logs an error and
        // leaves its default.
        JSONObject jsonData = jsonObject.optJSONObject("data");
        readField(jsonData, "disable");
        readField(jsonData, "url");
        readField(jsonData, "expireTime");
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        JSONObject jsonData = new JSONObject();
        // putOpt skips a null url, so the output data object can lack url while disable and
        // expireTime are always present.
        jsonData.putOpt("disable", disable);
        jsonData.putOpt("url", url);
        jsonData.putOpt("expireTime", expireTime);
        jsonObject.putOpt("data",jsonData);
    }

}
