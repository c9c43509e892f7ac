/*
 * Base for messages that arrive as JSON with a funcname field. The string constructor keeps the
 * raw text, parses it and hands the object to readJson, which subclasses override to pull their
 * own fields after calling up. toJson runs the matching writeJson chain to build JSON from the
 * fields.
 */
package com.wellevia.activity.models;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析基类
 */
public class BaseInfo {
    public static final String DEVICE_INFO_KEY = "X-Client-Data";
    public static final String ADD_DEVICE_INFO = "1";

    private String mFuncname;
    private String mOriginalJson;
    private JSONObject mJsonObject;

    public BaseInfo() {
    }

    /**
     * Copies only the raw text. The funcname and the parsed object are left for the subclass
     * constructor, which calls readJson on the source's parsed object.
     */
    public BaseInfo(BaseInfo baseInfo) {
        mOriginalJson = baseInfo.getOriginalJson();
    }

    public BaseInfo(String jsonString) {
        mOriginalJson = jsonString;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            mJsonObject = jsonObject;
            // readJson is virtual, so a subclass override runs here before that subclass's field
            // initializers, and any initialized field would then overwrite what it set.
            readJson(jsonObject);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    public String getFuncname() {
        return mFuncname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    protected void readJson(JSONObject jsonObject) throws JSONException {
        // getString throws when funcname is absent, and since overrides call this first, the
        // subclass fields are then never read.
        mFuncname = jsonObject.getString("funcname");
    }

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            writeJson(jsonObject);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        // If writeJson throws partway, the partly filled object is still returned as text.
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "BaseInfo{"
                + "funcname='" + mFuncname + '\''
                + '}';
    }

    protected void writeJson(JSONObject jsonObject) throws JSONException {
        // A null funcname leaves the key out, since put with a null value removes the key.
        jsonObject.put("funcname", mFuncname);
    }
}
