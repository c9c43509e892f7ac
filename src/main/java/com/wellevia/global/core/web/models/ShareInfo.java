/*
 * Model for a share request with url, img, title, content and shareApp read from the top level of
 * the message. It can be built from a raw string, where readJson runs inside the base constructor,
 * or from an already parsed BaseInfo. Setters let callers change the first four fields before
 * toJson writes them back under the same keys.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo extends BaseInfo {
    private String mUrl;
    private String mImg;
    private String mTitle;
    private String mContent;
    /**
     * No getter or setter exposes this field; it is only read in, written by writeJson and shown
     * in toString.
     */
    private String mShareApp;

    public ShareInfo(String json) {
        // The fields are read during this call through the overridden readJson; they have no
        // initializers, so nothing resets them afterwards.
        super(json);
    }

    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            // A missing funcname makes the base readJson throw before any share field is read; the
            // exception is printed and all five fields stay null.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);
        // put with a null value drops the key, so absent fields are left out of the output.
        jsonObj.put("url", mUrl);
        jsonObj.put("img", mImg);
        jsonObj.put("title", mTitle);
        jsonObj.put("content", mContent);
        jsonObj.put("shareApp", mShareApp);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);
        parseParam(jsonObj, "url");
        parseParam(jsonObj, "img");
        parseParam(jsonObj, "title");
        parseParam(jsonObj, "content");
        parseParam(jsonObj, "shareApp");
    }

    /**
     * Each key is read in its own try, so a missing key is logged and leaves only that field null.
     */
    private void parseParam(JSONObject jsonObj, String key) {
        try {
            if ("url".equals(key)) {
                mUrl = jsonObj.getString(key);
            } else if ("img".equals(key)) {
                mImg = jsonObj.getString(key);
            } else if ("title".equals(key)) {
                mTitle = jsonObj.getString(key);
            } else if ("content".equals(key)) {
                mContent = jsonObj.getString(key);
            } else if ("shareApp".equals(key)) {
                mShareApp = jsonObj.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String mImg) {
        this.mImg = mImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    @Override
    public String toString() {
        return "ShareInfo{" +
                "mUrl='" + mUrl + '\'' +
                ", mImg='" + mImg + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mShareApp='" + mShareApp + '\'' +
                '}';
    }
}
