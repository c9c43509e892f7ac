/*
 * Carries a web page's request for the native side to send: readJson copies six top-level strings
 * (url, method, data, encrypt, signature, addDeviceInfo) out of the bridge message. The getters
 * expose them, and writeJson puts the same keys back at the top level.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView发起请求
 */
public class AjaxInfo extends BaseInfo {

    /**
     * Each field starts as an empty string, so an absent or unreadable key leaves "" rather than
     * null.
     */
    private String url = "";
    private String method = "";
    private String data = "";
    private String encrypt = "";
    private String signature = "";
    private String addDeviceInfo = "";

    public AjaxInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            // Runs after the field initializers, so the values read here are not reset; a failure
            // is only printed and keeps the empty defaults.
            readJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one key per call; getString throws when the key is missing, and the catch logs it
     * and leaves that field as it was, so one bad key does not stop the rest. Unknown keys are
     * ignored.
     */
    private void readField(JSONObject jsonObject, String key) {
        try {
            if ("url".equals(key)) {
                url = jsonObject.getString(key);
            } else if ("method".equals(key)) {
                method = jsonObject.getString(key);
            } else if ("data".equals(key)) {
                data = jsonObject.getString(key);
            } else if ("encrypt".equals(key)) {
                encrypt = jsonObject.getString(key);
            } else if ("signature".equals(key)) {
                signature = jsonObject.getString(key);
            } else if ("addDeviceInfo".equals(key)) {
                addDeviceInfo = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getSignature() {
        return signature;
    }

    public String getAddDeviceInfo() {
        return addDeviceInfo;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        // Base fields are read first, then each key on its own; their order does not matter since
        // each sets a separate field.
        super.readJson(jsonObject);
        readField(jsonObject, "url");
        readField(jsonObject, "method");
        readField(jsonObject, "data");
        readField(jsonObject, "encrypt");
        readField(jsonObject, "signature");
        readField(jsonObject, "addDeviceInfo");
    }

    @Override
    public String toString() {
        return "TestNetInfo{" +
                "mUrl='" + url + '\'' +
                ", mMethod='" + method + '\'' +
                ", mData='" + data + '\'' +
                ", mEncrypt='" + encrypt + '\'' +
                ", mSignature='" + signature + '\'' +
                ", mAddDeviceInfo='" + addDeviceInfo + '\'' +
                '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        // Mirrors readJson's keys, so a read followed by a write keeps them at the top level, with
        // empty strings written as empty.
        jsonObject.put("url", url);
        jsonObject.put("method", method);
        jsonObject.put("data", data);
        jsonObject.put("encrypt", encrypt);
        jsonObject.put("signature", signature);
        jsonObject.put("addDeviceInfo", addDeviceInfo);
    }
}
