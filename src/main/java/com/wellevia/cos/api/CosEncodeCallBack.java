/*
 * Receives the computed result on success, or a negative code and message.
 */
package com.wellevia.cos.api;

/**
 * 文件信息（Base64(MD5) 与长度）回调，在主线程回调。
 */
public interface CosEncodeCallBack<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
