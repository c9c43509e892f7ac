/*
 * Wraps a JSON message, keeping its raw text, the parsed object and its "funcname" string.
 * Subclasses extend readJson and writeJson to handle more fields, and toJson builds a fresh object
 * through writeJson.
 */
package com.tortatix.activity.models;

import com.tortatix.activity.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {

    private String mFuncname;
    private String mOriginalJson;
    private JSONObject mJsonObject;

    public BaseInfo(){}

    public BaseInfo(BaseInfo baseInfo){
        mOriginalJson = baseInfo.getOriginalJson();
    }

    public BaseInfo(String json){
        mOriginalJson = json;
        try {
            mJsonObject = new JSONObject(json);
            // readJson runs from this constructor, so a subclass override runs before that
            // subclass's own field initialisers. Bad JSON or a missing funcname string is logged,
            // and the raw text is still kept.
            readJson(mJsonObject);
        } catch (JSONException e) {
            LogUtil.error(e.toString());
        }
    }

    protected void readJson(JSONObject jsonObject) throws JSONException {
        mFuncname = jsonObject.getString("funcname");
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

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    protected void writeJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("funcname", mFuncname);
    }

    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            writeJson(jsonObject);
        } catch (JSONException e) {
            LogUtil.error(e.toString());
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + mFuncname + '\'' +
                '}';
    }
}
