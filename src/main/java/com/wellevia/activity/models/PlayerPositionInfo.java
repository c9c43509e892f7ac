/*
 * Reads a player id, a type and a value from the message's data object. When the type is
 * "position", it also splits the comma-separated value into a float array. The constructor passes
 * the base to the parent and then re-reads its JSON through readJson. Any exception is printed
 * rather than thrown, including the NullPointerException that a missing data object causes.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerPositionInfo extends BaseInfo {
    public String playerId;
    public String type;
    public String value;

    /**
     * Set only when type equals "position" and value is non-empty; in every other case it stays
     * null.
     */
    public float[] positions;

    public PlayerPositionInfo(BaseInfo base) {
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
        playerId = data.optString("playerId");
        type = data.optString("type");
        value = data.optString("value");
        // Example: type "position" with value "1.5,2,3" gives positions {1.5f, 2f, 3f}. A token
        // that is not a number throws NumberFormatException, which the constructor's catch
        // absorbs. The array is already assigned by then, so the failed slot and every later slot
        // keep 0.
        if(!TextUtils.isEmpty(value)) {
            if(TextUtils.equals(type, "position")) {
                String[] vs = value.split(",");
                if(vs != null && vs.length > 0) {
                    positions = new float[vs.length];
                    for(int i = 0; i < vs.length; i++) {
                        positions[i] = Float.parseFloat(vs[i]);
                    }
                }
            }
        }
    }
}
