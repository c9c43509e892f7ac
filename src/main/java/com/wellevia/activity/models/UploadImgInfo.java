/*
 * Reads an image crop-and-upload request. The upload url, signature, addDeviceInfo and the raw
 * data text come from the top level of the message. The image, its key, the crop width and height,
 * the size limit and the app id come from inside the data object. All values are kept as strings,
 * and writeJson puts the top-level ones back.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 裁剪图片并上传到后台
 */
public class UploadImgInfo extends BaseInfo {
    private String url;
    private String img;
    private String imgKey;
    private String clipWidth;
    private String clipHeight;
    private String maxSize;
    private String appId;
    private String signature;
    /**
     * Only these two start as "", so a missing key leaves them empty, while the other fields stay
     * null.
     */
    private String addDeviceInfo = "";
    private String data = "";


    public UploadImgInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup differs by key. url, addDeviceInfo and data use getString, which throws on a
     * missing key; the throw is logged and the field keeps its start value. The rest use
     * optString, which returns "" for a missing key. A null jsonObject makes any branch throw, and
     * the second catch logs that.
     */
    private void readField(JSONObject jsonObject, String key) {
        try {
            if ("url".equals(key)) {
                url = jsonObject.getString(key);
            } else if ("signature".equals(key)) {
                signature = jsonObject.optString(key);
            } else if ("appId".equals(key)) {
                appId = jsonObject.optString(key);
            } else if ("img".equals(key)) {
                img = jsonObject.optString(key);
            } else if ("imgKey".equals(key)) {
                imgKey = jsonObject.optString(key);
            } else if ("clipWidth".equals(key)) {
                clipWidth = jsonObject.optString(key);
            } else if ("clipHeight".equals(key)) {
                clipHeight = jsonObject.optString(key);
            } else if ("maxSize".equals(key)) {
                maxSize = jsonObject.optString(key);
            } else if ("addDeviceInfo".equals(key)) {
                addDeviceInfo = jsonObject.getString(key);
            } else if ("data".equals(key)) {
                data = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getImgKey() {
        return imgKey;
    }

    public String getClipWidth() {
        return clipWidth;
    }

    public String getClipHeight() {
        return clipHeight;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppId() {
        return appId;
    }

    public String getAddDeviceInfo() {
        return addDeviceInfo;
    }

    public String getData() {
        return data;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        // url and signature come from the top level.
        readField(jsonObject, "url");
        readField(jsonObject, "signature");
        // The same data key is read twice: here as text into the data field, and just below as an
        // object for the nested crop settings.
        readField(jsonObject, "data");
        // Null when data is absent or not an object; the six nested reads then log errors and
        // leave those fields null.
        JSONObject jsonData = jsonObject.optJSONObject("data");
        readField(jsonData, "img");
        readField(jsonData, "imgKey");
        readField(jsonData, "clipWidth");
        readField(jsonData, "clipHeight");
        readField(jsonData, "maxSize");
        readField(jsonData, "appId");
        // Read last but independent of the others; it sits at the top level, not under data.
        readField(jsonObject, "addDeviceInfo");
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "mUrl='" + url + '\'' +
                ", mImgKey='" + imgKey + '\'' +
                ", mClipWidth='" + clipWidth + '\'' +
                ", mClipHeight='" + clipHeight + '\'' +
                ", mMaxSize='" + maxSize + '\'' +
                ", appId='" + appId + '\'' +
                ", signature='" + signature + '\'' +
                ", mImg='" + img + '\'' +
                ", mAddDeviceInfo='" + addDeviceInfo + '\'' +
                '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        // put with a null value removes the key, so a url that failed to read is not written.
        jsonObject.put("url", url);
        jsonObject.put("signature", signature);
        JSONObject jsonData = new JSONObject();
        jsonData.putOpt("img", img);
        jsonData.putOpt("imgKey", imgKey);
        jsonData.putOpt("clipWidth", clipWidth);
        jsonData.putOpt("clipHeight", clipHeight);
        jsonData.putOpt("maxSize", maxSize);
        jsonData.putOpt("appId", appId);
        // data goes out as the text captured from the top-level data key, next to addDeviceInfo.
        jsonObject.put("data", data);
        jsonObject.put("addDeviceInfo",addDeviceInfo);
    }

}
