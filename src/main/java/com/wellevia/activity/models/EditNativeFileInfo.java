/*
 * Reads the page's request to edit a local image or video from the message's data object. It
 * yields the file type, the callback type, the video length limit, an optional file path and a
 * list of crop settings kept as strings.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView H5 编辑本地图片/视频
 */
public class EditNativeFileInfo extends BaseInfo {

    public int callbackType;       //0.视频切片上传过程中回调,
            //1.视频切片上传完毕回调

    public int fileType;           // 0.仅选取本地图片，支持jpg/jpeg/png/gif,
            //1.仅选取本地视频，支持mp4/mov,
            //2.选取本地图片/视频

    public int videoLimitDuration;  // 限制视频时长，单位s
    public List<String> cutTypes = new ArrayList<>();       // 图片裁剪参数 圆形裁剪：type:0,  glide依赖裁剪：type:1,宽：width,高：height

    public String filePath;           //当filePath为空时支持相机录制

    public EditNativeFileInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            readJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        JSONObject dataJson = jsonObject.optJSONObject("data");
        // Without a data object every int stays 0, filePath stays null and cutTypes stays empty,
        // so callbackType is 0 here, not its default of 1.
        if (dataJson == null)
            return;

        // Defaults when a key is absent: fileType 0, callbackType 1, videoLimitDuration 0,
        // filePath "".
        fileType = dataJson.optInt("fileType",0);
        callbackType = dataJson.optInt("callbackType",1);
        videoLimitDuration = dataJson.optInt("videoLimitDuration",0);

        filePath = dataJson.optString("filePath","");

        // The JSON key is cutType, singular; each entry is turned into text by optString, so
        // ["0","1"] gives two strings.
        JSONArray filePathArray = dataJson.optJSONArray("cutType");
        if (filePathArray == null)
            return;

        for (int i = 0; i < filePathArray.length(); i++) {
            cutTypes.add(filePathArray.optString(i));
        }
    }

}
