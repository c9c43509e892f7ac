/*
 * Callback pair reporting a fetched file's path and bytes, or a failure message.
 */
package com.wellevia.activity.callback;

public interface FileCallback {
    void onSuccess(String requestUrl, String absolutePath, byte[] filebytes);

    void onFail(String requestUrl, String message);
}
