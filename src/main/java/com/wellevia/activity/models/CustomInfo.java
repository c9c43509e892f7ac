/*
 * Reads a message whose type sits at the top level and whose event and value sit inside a nested
 * data object, keeping that nested object as well. writeJson rebuilds data from event and value
 * alone, so other members of a received data object are not written back.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义类型解析
 */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private String mValue;
    private JSONObject mData;

    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // A JSONException, raised when funcname is absent, is dropped without logging and
            // leaves type, event and value null.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException e) {
        }
    }

    public CustomInfo(String jsonString) {
        super(jsonString);
    }

    private void parseParam(JSONObject jsonObject, String key) {
        // Each key is read in its own try, so one missing key leaves just that field null;
        // getString also turns a number into its text.
        try {
            if ("type".equals(key)) {
                mType = jsonObject.getString(key);
            } else if ("event".equals(key)) {
                mEvent = jsonObject.getString(key);
            } else if ("value".equals(key)) {
                mValue = jsonObject.getString(key);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public JSONObject getData() {
        return mData;
    }

    public String getmEvent() {
        return mEvent;
    }

    public String getmType() {
        return mType;
    }

    public String getmValue() {
        return mValue;
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "type");
        // optJSONObject gives null when data is absent or not an object. The getString calls on it
        // then fail, the exception is logged, and event and value stay null.
        JSONObject data = jsonObject.optJSONObject("data");
        parseParam(data, "event");
        parseParam(data, "value");
        mData = data;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return "CustomInfo{"
                + "mType='" + mType + '\''
                + ", mEvent='" + mEvent + '\''
                + ", mValue='" + mValue + '\''
                + ", mdata='" + mData + '\''
                + '}';
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        jsonObject.put("type", mType);
        JSONObject data = new JSONObject();
        // putOpt skips null values, so an unset event or value is simply absent, while data itself
        // is always written, possibly as an empty object.
        data.putOpt("event", mEvent);
        data.putOpt("value", mValue);
        jsonObject.putOpt("data", data);
    }
}
