/*
 * Model for a message whose disable flag, url and expireTime sit inside a data object. Values are
 * read from data when present and written back under data by writeJson.
 */
package com.wellevia.global.core.web.models;

import org.json.JSONException;
import org.json.JSONObject;

import com.wellevia.global.base.utils.Logger2;

public class NotifyNextShowInfo extends BaseInfo {
    /**
     * Missing keys leave these at false, null and 0.
     */
    private boolean disable;
    private String url;
    private long expireTime;

    public NotifyNextShowInfo(BaseInfo baseInfo) {
        super(baseInfo);

        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeJson(JSONObject jsonObj) throws JSONException {
        super.writeJson(jsonObj);

        JSONObject modelJSON = new JSONObject();
        // The boolean and the long are boxed and never null, so putOpt always writes them; url is
        // skipped when null.
        modelJSON.putOpt("disable", disable);
        modelJSON.putOpt("url", url);
        modelJSON.putOpt("expireTime", expireTime);
        jsonObj.putOpt("data", modelJSON);
    }

    @Override
    protected void readJson(JSONObject jsonObj) throws JSONException {
        super.readJson(jsonObj);

        // Without a data object, each parseParam call hits the null reference, logs the error and
        // keeps the defaults.
        JSONObject data = jsonObj.optJSONObject("data");
        parseParam(data, "disable");
        parseParam(data, "url");
        parseParam(data, "expireTime");
    }

    private void parseParam(JSONObject data, String key) {
        try {
            // has() makes a missing key a no-op. A present value of the wrong type makes
            // getBoolean or getLong throw, which is logged and leaves that field unchanged.
            if ("disable".equals(key) && data.has("disable")) {
                disable = data.getBoolean(key);
            } else if ("url".equals(key) && data.has("url")) {
                url = data.getString(key);
            } else if ("expireTime".equals(key) && data.has("expireTime")) {
                expireTime = data.getLong(key);
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
    }

    public boolean getDisable() {
        return disable;
    }

    public String getUrl() {
        return url;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
