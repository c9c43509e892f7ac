/*
 * Callback for a video upload, tagged by uuid: cover, video URL and a JSON extra, or a code and
 * message on failure.
 */
package com.wellevia.activity.cos.callback;

/**
 * 视频上传结果：封面地址、视频地址与附加信息。
 */
public interface ICosUploadVideoParamCallback {
    void onSuccess(String uuid, String cover, String url, String json);

    void onFail(String uuid, int code, String msg);
}
