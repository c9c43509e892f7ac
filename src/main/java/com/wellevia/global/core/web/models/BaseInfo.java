/*
 * Base model for a JSON message carrying a funcname, with readJson and writeJson as the hooks that
 * subclasses extend to add their own fields. The parsing constructor works from a string, and
 * toJson builds a fresh JSON string from the current fields rather than returning the original
 * text.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {
    public static final String DEVICE_INFO_KEY = "X-Client-Data";
    public static final String ADD_DEVICE_INFO = "1";

    private String mFuncname;
    private String mOriginalJson;
    private JSONObject mJsonObject;

    public BaseInfo() {
    }

    public BaseInfo(String json) {
        mOriginalJson = json;

        try {
            mJsonObject = new JSONObject(json);
            // readJson is overridable, so a subclass override runs here before that subclass's own
            // field initializers, and any initialized field would then overwrite what was read. A
            // parse failure leaves mJsonObject null; a missing funcname leaves mFuncname null
            // while mJsonObject is still set.
            readJson(mJsonObject);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
    }

    public BaseInfo(BaseInfo baseInfo) {
        // Only the raw string is carried over; subclass constructors restore funcname and their
        // own fields by calling readJson on the source's parsed object.
        mOriginalJson = baseInfo.getOriginalJson();
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            writeJson(jsonObject);
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        // If writeJson throws midway, the keys written so far are still returned.
        return jsonObject.toString();
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    protected void readJson(JSONObject jsonObj) throws JSONException {
        // getString throws when funcname is absent, which stops any subclass readJson before it
        // reads its own fields.
        mFuncname = jsonObj.getString("funcname");
    }

    protected void writeJson(JSONObject jsonObj) throws JSONException {
        // With a null funcname, put removes the key instead of writing a null value.
        jsonObj.put("funcname", mFuncname);
    }

    public String getFuncname() {
        return mFuncname;
    }

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + mFuncname + '\'' +
                '}';
    }
}
