/*
 * Reports an image edit: the output file path on success, or an error code and message on failure.
 */
package com.wellevia.activity.callback;

public interface ImageEditCallback {
    void onSuccess(String filePath);

    void onFail(int code, String message);
}
