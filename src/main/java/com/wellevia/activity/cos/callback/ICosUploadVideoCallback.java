/*
 * Callback for a video upload, tagged by uuid: a cover URL and a video URL, or a code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * 视频上传结果：封面地址与视频地址。
 */
public interface ICosUploadVideoCallback {
    void onSuccess(String uuid, String cover, String url);

    void onFail(String uuid, int code, String msg);
}
