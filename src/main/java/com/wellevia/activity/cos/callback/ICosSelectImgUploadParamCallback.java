/*
 * Batch callback that passes one URL and one JSON string per image as two arrays, or a code and
 * message on failure.
 */
package com.wellevia.activity.cos.callback;

/**
 * 选图上传结果：每张图的访问地址与附加信息。
 */
public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] urls, String[] jsons);

    void onFail(int code, String msg);
}
