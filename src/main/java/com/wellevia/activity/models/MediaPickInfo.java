/*
 * Reads the options for picking images or video from the data object of a message into public
 * fields. These are counts, size and duration limits, a compress flag, an upload type and a list
 * of cut types.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "data":{
 *     "mediaType": 0,
 *     "maxImageCount": 9,
 *     "isCompress": true,
 *     "cutType":[0],
 *     "maxVideoCount":1,
 *     "videoLimitDuration": 30,
 *     "videoLimitSize": 30,
 *     "imageLimitSize": 200,
 *     "uploadType":1
 * }
 */
public class MediaPickInfo extends BaseInfo {

    public int mediaType;
    public int maxImageCount;
    public boolean compress;
    /**
     * Created by its initializer before the constructor body runs readJson, so it is never null;
     * it stays empty when cutType is absent.
     */
    public List<String> cutTypes = new ArrayList<>();
    public int maxVideoCount;
    public int videoLimitDuration;
    public int videoLimitSize;
    public int imageLimitSize;
    public int uploadType;

    public MediaPickInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            readJson(baseInfo.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object every number stays 0, compress stays false and the list stays
        // empty.
        if (data != null) {
            // optInt falls back to the given default when a key is missing or not numeric.
            mediaType = data.optInt("mediaType", 0);
            maxImageCount = data.optInt("maxImageCount", 0);
            maxVideoCount = data.optInt("maxVideoCount", 0);
            compress = data.optBoolean("isCompress", false);
            videoLimitDuration = data.optInt("videoLimitDuration", 0);
            videoLimitSize = data.optInt("videoLimitSize", 200); // default 200
            imageLimitSize = data.optInt("imageLimitSize", 0);
            uploadType = data.optInt("uploadType", 0);
            JSONArray cutType = data.optJSONArray("cutType");
            if (cutType != null) {
                for (int i = 0; i < cutType.length(); i++) {
                    // Elements are kept as text, so a cutType of [0] becomes the list ["0"].
                    // Entries are appended without clearing the list, which relies on readJson
                    // running once per object.
                    cutTypes.add(cutType.optString(i));
                }
            }
        }
    }
}
