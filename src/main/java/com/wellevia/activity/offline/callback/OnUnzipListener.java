/*
 * Reports whether an unzip finished or failed, with a message on failure.
 */
package com.wellevia.activity.offline.callback;

public interface OnUnzipListener {
    void onUnzipSuccess();

    void onUnzipFail(String message);
}
