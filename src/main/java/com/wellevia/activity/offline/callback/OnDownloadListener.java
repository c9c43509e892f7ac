/*
 * Callbacks for one download: progress, then either success or a failure message.
 */
package com.wellevia.activity.offline.callback;

public interface OnDownloadListener {
    void onDownLoadProgress(double progress);

    void onDownLoadSuccess();

    void onDownLoadFail(String message);
}
