/*
 * Reads a video source description from the data object: a title, a default play index (0 when
 * absent) and two string arrays copied in order into urls and resolutions. The constructor
 * re-reads the base's JSON. It prints any exception, including the NullPointerException from a
 * missing data object, instead of propagating it.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSourceInfo extends BaseInfo {
    /**
     * Both lists start empty and are only appended to. A second readJson call on the same object
     * would add the entries again rather than replace them.
     */
    public ArrayList<String> urls = new ArrayList<String>();
    public ArrayList<String> resolutions = new ArrayList<String>();
    public int defaultPlayIndex;
    public String title;

    public VideoSourceInfo(BaseInfo base) {
        super(base);
        try {
            readJson(base.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject json) throws JSONException {
        super.readJson(json);
        JSONObject data = json.optJSONObject("data");
        title = data.optString("title");
        defaultPlayIndex = data.optInt("defaultPlayIndex",0);
        JSONArray urls_json = data.optJSONArray("urls");
        JSONArray resolutions_json = data.optJSONArray("resolutions");
        // A missing array simply leaves its list empty. If reading an element throws, the
        // resolutions array is never processed.
        if(urls_json != null) {
            for (int i = 0; i < urls_json.length(); i++) {
                String url = urls_json.getString(i);
                urls.add(url);
            }
        }

        if(resolutions_json != null) {
            for (int i = 0; i < resolutions_json.length(); i++) {
                String res = resolutions_json.getString(i);
                resolutions.add(res);
            }
        }
    }
}
