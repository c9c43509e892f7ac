/*
 * Reads share parameters from the top level of a message, not from a nested data object, and
 * writes the same five keys back together with the funcname. It can be built from the raw string
 * or from an already parsed BaseInfo; shareApp is read and written but has no accessor.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享信息解析
 */
public class ShareInfo extends BaseInfo {
    private String mUrl;
    private String mImg;
    private String mTitle;
    private String mContent;
    private String mShareApp;

    public ShareInfo(String jsonString) {
        super(jsonString);
    }

    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // A JSONException here comes only from the funcname read, since parseParam catches its
            // own errors; the share fields are then left unset.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseParam(JSONObject jsonObject, String key) {
        // Each key has its own try, so a missing key leaves only that field null and is logged,
        // while the remaining keys are still read.
        try {
            if ("url".equals(key)) {
                mUrl = jsonObject.getString(key);
            } else if ("img".equals(key)) {
                mImg = jsonObject.getString(key);
            } else if ("title".equals(key)) {
                mTitle = jsonObject.getString(key);
            } else if ("content".equals(key)) {
                mContent = jsonObject.getString(key);
            } else if ("shareApp".equals(key)) {
                mShareApp = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getContent() {
        return mContent;
    }

    public String getImg() {
        return mImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "url");
        parseParam(jsonObject, "img");
        parseParam(jsonObject, "title");
        parseParam(jsonObject, "content");
        parseParam(jsonObject, "shareApp");
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return "ShareInfo{"
                + "mUrl='" + mUrl + '\''
                + ", mImg='" + mImg + '\''
                + ", mTitle='" + mTitle + '\''
                + ", mContent='" + mContent + '\''
                + ", mShareApp='" + mShareApp + '\''
                + '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        // put removes the key when the value is null, so unset fields are left out of the JSON
        // rather than written as null.
        jsonObject.put("url", mUrl);
        jsonObject.put("img", mImg);
        jsonObject.put("title", mTitle);
        jsonObject.put("content", mContent);
        jsonObject.put("shareApp", mShareApp);
    }
}
