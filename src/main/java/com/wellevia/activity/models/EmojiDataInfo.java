/*
 * Reads a list of zip package descriptions from data.zipInfo into ZipInfo objects, one per array
 * entry that is a JSON object.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动图表情数据
 */
public class EmojiDataInfo extends BaseInfo {

    public List<ZipInfo> zipInfos = new ArrayList<>();

    public EmojiDataInfo(BaseInfo baseInfo) {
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
        if (dataJson == null)
            return;

        JSONArray zipArray = dataJson.optJSONArray("zipInfo");
        if (zipArray != null) {
            for (int i = 0; i < zipArray.length(); i++) {
                // Entries that are not objects give null here and are skipped, so zipInfos can be
                // shorter than the array.
                JSONObject zipJson = zipArray.optJSONObject(i);
                if (zipJson == null)
                    continue;

                ZipInfo zipInfo = new ZipInfo();
                // A missing version reads as 0 and missing strings read as "", never null.
                zipInfo.version = zipJson.optInt("version", 0);
                zipInfo.url = zipJson.optString("url");
                zipInfo.zipName = zipJson.optString("zipName");
                zipInfo.defaultImageUrl = zipJson.optString("defaultImageUrl");
                zipInfo.zipFileMD5 = zipJson.optString("zipFileMD5");

                zipInfos.add(zipInfo);
            }
        }
    }


    /**
     * An inner, non-static class, so each instance is bound to an EmojiDataInfo; readJson creates
     * them.
     */
    public class ZipInfo {
        public int version;
        public String url;              //  zip包下载地址
        public String zipName;          //zip包名称
        public String defaultImageUrl;   //默认图片
        public String zipFileMD5;        //zip文件 md5
    }

}
