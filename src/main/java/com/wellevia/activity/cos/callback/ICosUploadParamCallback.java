/*
 * Callback for a single upload, tagged by uuid: a URL plus a JSON extra on success, or a code and
 * message on failure.
 */
package com.wellevia.activity.cos.callback;

/**
 * 上传结果：访问地址与附加信息（json）。
 */
public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url, String json);

    void onFail(String uuid, int code, String msg);
}
