/*
 * Holds a video player's settings read from the message's data object: url, auto-play flag, player
 * type, index, page size and a play rectangle. The constructor calls readJson, which runs the
 * parent's parsing first and then parseData. setRect can later overwrite only the rectangle,
 * leaving the page size and the other fields as parsed.
 */
package com.wellevia.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放器信息，从 data 字段读取地址、播放器类型以及页面尺寸和播放区域
 */
public class VideoInfo2 extends BaseInfo {

    public float pageWidth;
    public float pageHeight;
    public float x;
    public float y;
    public float width;
    public float height;
    public int playerType;
    public String url;
    public boolean autoPlay;
    public int index;

    public VideoInfo2(BaseInfo base) {
        super(base);
        try {
            readJson(base.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseData(JSONObject json) {
        JSONObject obj = json.optJSONObject("data");
        // A missing data object is replaced by an empty one, so parsing never fails here. Every
        // field then takes its default: url empty, autoPlay false, the int fields 0, and the float
        // fields NaN, because optDouble without a fallback returns NaN.
        if (obj == null) obj = new JSONObject();
        url = obj.optString("url");
        autoPlay = obj.optBoolean("autoPlay");
        playerType = obj.optInt("playerType");
        pageWidth = (float) obj.optDouble("pageWidth");
        pageHeight = (float) obj.optDouble("pageHeight");
        x = (float) obj.optDouble("x");
        y = (float) obj.optDouble("y");
        width = (float) obj.optDouble("width");
        height = (float) obj.optDouble("height");
        index = obj.optInt("index");
    }

    /**
     * Reads x, y, width and height in that order. An array shorter than four leaves the current
     * rectangle untouched, and a null array throws NullPointerException.
     */
    public void setRect(float[] rects) {
        if(rects.length >= 4) {
            x = rects[0];
            y = rects[1];
            width = rects[2];
            height = rects[3];
        }
    }

    @Override
    protected void readJson(JSONObject object) throws JSONException {
        super.readJson(object);
        parseData(object);
    }
}
