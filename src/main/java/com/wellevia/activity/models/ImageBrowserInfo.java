/*
 * Reads the image URLs and the starting index for the full-size image viewer from the message's
 * data object.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView图片大图浏览
 */
public class ImageBrowserInfo extends BaseInfo {
    public List<String> imageUrls = new ArrayList<>();       //图片地址
    public int index;       //图片下标

    public ImageBrowserInfo(BaseInfo baseInfo) {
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
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson == null)
            return;

        JSONArray imageArray = dataJson.optJSONArray("imageUrls");
        if(imageArray != null){
            // Every position is added, and non-string entries are turned into their text form, so
            // the list matches the array length.
            for (int i = 0; i < imageArray.length(); i++) {
                String url = imageArray.optString(i);
                imageUrls.add(url);
            }
        }

        // Read even when imageUrls is absent and not checked against the list size; it defaults to
        // 0.
        index = dataJson.optInt("index",0);
    }

}
