/*
 * Holds the three values of a fileupdate.json description (version, download url and md5 of a
 * resource package) and converts them to and from JSON text. fromJson fills a bean from a server
 * response, setting only the keys present. toJson serializes it back through writeJson, so the
 * text can be kept and later saved as download status. Both directions use the same three key
 * constants, so text written by toJson reads back unchanged through fromJson.
 */
package com.wellevia.activity.offline;

import com.wellevia.global.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fileupdate.json java映射实体类
 */
public class FileUpdateBean {

    /**
     * JSON key names shared by fromJson and writeJson; changing one changes both the parsed format
     * and the stored format.
     */
    private static final String FILE_VERSION = "fileversion";
    private static final String FILE_URL = "fileurl";
    private static final String FILE_MD5 = "filemd5";
    private String fileversion;// 资源文件版本号
    private String fileurl;// 资源文件下载地址
    private String filemd5;// 资源文件的md5值

    public String getFileversion() {
        return fileversion;
    }

    public void setFileversion(String fileversion) {
        this.fileversion = fileversion;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    /**
     * 将bean对象转换为json的string
     *
     * @return json string
     */
    public String toJson() {
        // If writeJson throws, the object filled so far is still serialized, so the result may
        // lack later keys rather than being null.
        JSONObject json = new JSONObject();
        try {
            writeJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e(e.toString());
        }
        return json.toString();
    }

    /**
     * 将json的string转换为bean对象
     *
     * @param jsonString json string
     * @return bean对象
     */
    public static FileUpdateBean fromJson(String jsonString) {
        // Any failure, including null or malformed text or a non-string value, is caught and
        // yields null; absent keys leave their field null instead of failing.
        try {
            FileUpdateBean results = new FileUpdateBean();
            JSONObject json = new JSONObject(jsonString);

            if (json.has(FILE_VERSION)) {
                results.setFileversion(json.getString(FILE_VERSION));
            }
            if (json.has(FILE_URL)) {
                results.setFileurl(json.getString(FILE_URL));
            }
            if (json.has(FILE_MD5)) {
                results.setFilemd5(json.getString(FILE_MD5));
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void writeJson(JSONObject json) throws JSONException {
        json.put(FILE_VERSION, fileversion);
        json.put(FILE_URL, fileurl);
        json.put(FILE_MD5, filemd5);
    }
}
