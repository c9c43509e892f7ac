/*
 * Adds a success with no data to the shared failure callback, for blacklist calls.
 */
package com.wellevia.activity.audio;

public interface IAudioBlackListCallback extends IAudioBaseCallback {
    void onSuccess();
}
