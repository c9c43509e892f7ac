/*
 * Model for a custom message: a top-level type plus an event and a value nested under data. It is
 * read either straight from a string or from an already parsed BaseInfo, and is serialized back
 * with the same layout.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private String mValue;
    private JSONObject mData;


    public CustomInfo(String json) {
        super(json);
    }

    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            // A missing funcname makes the base readJson throw before any field here is read, and
            // that exception is dropped.
            readJson(baseInfo.getJsonObject());
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);

        jsonObj.put("type", mType);

        // The data object is rebuilt from mEvent and mValue only, so any other keys held in mData
        // are not written. putOpt skips null values, so data can go out as an empty object.
        JSONObject eventJSON = new JSONObject();
        eventJSON.putOpt("event", mEvent);
        eventJSON.putOpt("value", mValue);
        jsonObj.putOpt("data", eventJSON);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);

        parseParam(jsonObj, "type");

        // data may be absent; parseParam then fails on the null object, logs it and leaves mEvent
        // and mValue null, and mData ends up null.
        JSONObject data = jsonObj.optJSONObject("data");
        parseParam(data, "event");
        parseParam(data, "value");
        mData = data;
    }

    /**
     * Each key is read in its own try, so one missing or mistyped key is logged and does not stop
     * the others from being read.
     */
    private void parseParam(JSONObject jsonObj, String key) {
        try {
            if ("type".equals(key)) {
                mType = jsonObj.getString(key);
            } else if ("event".equals(key)) {
                mEvent = jsonObj.getString(key);
            } else if ("value".equals(key)) {
                mValue = jsonObj.getString(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return "CustomInfo{" +
                "mType='" + mType + '\'' +
                ", mEvent='" + mEvent + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mdata='" + mData + '\'' +
                '}';
    }
}
