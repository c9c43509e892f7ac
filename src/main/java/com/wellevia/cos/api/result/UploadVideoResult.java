/*
 * Video upload result. videoCover is an empty string when the first frame could not be extracted
 * or uploaded. toString omits jsonInfo.
 */
package com.wellevia.cos.api.result;

/**
 * 视频上传结果：视频与封面的访问地址。
 */
public class UploadVideoResult {
    public String accessUrl;
    public String videoCover;
    public String jsonInfo;
    public int isUploadUrl;

    @Override
    public String toString() {
        return "UploadVideoResult{accessUrl='" + accessUrl + "', videoCover='" + videoCover + "', isUploadUrl="
                + isUploadUrl + "}";
    }
}
