/*
 * Reports the outcome of caching an image: the local path and bytes on success, or only the URL on
 * failure.
 */
package com.wellevia.activity.callback;

public interface ImageCacheCallback {
    void onSuccess(String url, String path, byte[] bytes);

    void onFail(String url);
}
