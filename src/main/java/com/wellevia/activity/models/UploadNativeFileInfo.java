/*
 * Reads a file upload request from the message's data object: the business type, the cover and
 * default images, the upload type, a force flag and a list of file paths.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: WebView 文件上传
 */
public class UploadNativeFileInfo extends BaseInfo {

    public String businessType;     //业务类型

    public ArrayList<String> uploadArrayFilePath = new ArrayList<>(); //文件地址

    public int uploadType;       // 上传类型

    public String coverImage;       // 录制视频后返回的视频封面背景图地址

    public String defaultPicture;       //默认展示图

    /**
     * The inline comment gives the meaning of 1 and 0; any other number is stored unchanged.
     */
    public  int forceUpload;        //是否强制上传视频 1：强制上传视频 0：则判断是否部分上传失败才显示失败

    public UploadNativeFileInfo(BaseInfo baseInfo) {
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
        // Without a data object every string stays null, every int stays 0 and the path list stays
        // empty.
        if (dataJson == null)
            return;

        // Missing strings read as "" and missing ints as 0; optString without a fallback also
        // returns "".
        businessType = dataJson.optString("businessType","");

        coverImage = dataJson.optString("coverImage","");

        defaultPicture = dataJson.optString("defaultPicture");

        uploadType = dataJson.optInt("uploadType"
                ,0);
        forceUpload = dataJson.optInt("forceUpload",0);

        JSONArray filePathArray = dataJson.optJSONArray("uploadArrayFilePath");
        if (filePathArray == null)
            return;

        for (int i = 0; i < filePathArray.length() ; i++) {
            // Unlike the opt reads above, getString can throw. That throw ends readJson at the
            // constructor's catch, keeping only the paths added before it.
            uploadArrayFilePath.add(filePathArray.getString(i));
        }

    }

}
