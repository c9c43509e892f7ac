/*
 * Digest callback for in-memory data; success also carries a byte array, and failure gives a code
 * and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * 数据内容的 Base64(MD5) 与长度。
 */
public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String base64, long length, byte[] data);

    void onFail(int code, String msg);
}
