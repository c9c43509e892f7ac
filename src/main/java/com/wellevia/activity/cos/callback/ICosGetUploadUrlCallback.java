/*
 * Callback for resolving an upload URL: the URL on success, or a code and message on failure.
 */
package com.wellevia.activity.cos.callback;

/**
 * 业务的上传路径（路径规则替换后）。
 */
public interface ICosGetUploadUrlCallback {
    void onSuccess(String url);

    void onFail(int code, String msg);
}
