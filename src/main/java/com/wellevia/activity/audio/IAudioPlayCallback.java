/*
 * Adds a completion that reports the played file's path to the shared failure callback.
 */
package com.wellevia.activity.audio;

public interface IAudioPlayCallback extends IAudioBaseCallback {
    void onComplete(String path);
}
