/*
 * Callback for a single upload, tagged with the caller's uuid: an access URL, or a code and
 * message.
 */
package com.wellevia.activity.cos.callback;

/**
 * 上传结果：访问地址。
 */
public interface ICosUploadCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
