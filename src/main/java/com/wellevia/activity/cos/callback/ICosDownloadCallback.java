/*
 * Callback for a download outcome; both branches carry the caller's uuid, and a failure adds a
 * code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * 下载结果：本地路径（需要时）与字节数据。
 */
public interface ICosDownloadCallback {
    void onSuccess(String uuid, String path, byte[] bytes);

    void onFail(String uuid, int code, String msg);
}
