/*
 * Digest callback for a file; success also carries a path string, and failure gives a code and
 * message.
 */
package com.wellevia.activity.cos.callback;

/**
 * 文件内容的 Base64(MD5) 与长度。
 */
public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String base64, long length, String path);

    void onFail(int code, String msg);
}
