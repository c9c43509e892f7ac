/*
 * Reads share parameters (type, text, title, image address and link) from the data object of a
 * message into public fields.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "data":{
 *     "shareType": 1,
 *     "content": "content",
 *     "title": "title",
 *     "imageUrl": "xxx",
 *     "link": "xxx"
 * }
 */
public class ShareDataInfo extends BaseInfo {

    public int shareType;
    public String content;
    public String title;
    public String imageUrl;
    public String link;

    public ShareDataInfo(BaseInfo baseInfo) {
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
        // A missing data object leaves the strings null and shareType 0. When data is present,
        // optString turns each absent string into an empty one and optInt gives 0 for an absent
        // type.
        if (data != null) {
            shareType = data.optInt("shareType", 0);
            content = data.optString("content");
            title = data.optString("title");
            imageUrl = data.optString("imageUrl");
            link = data.optString("link");
        }
    }
}
