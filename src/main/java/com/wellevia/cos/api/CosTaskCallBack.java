/*
 * T depends on the task: an upload result, the downloaded bytes, or the saved file path.
 */
package com.wellevia.cos.api;

/**
 * 上传/下载任务回调，在主线程回调；失败码小于 0。进度可不处理。
 */
public interface CosTaskCallBack<T> {
    void onSuccess(T result);

    default void onProgress(long complete, long target) {
    }

    void onFail(int code, String msg);
}
