/*
 * Adds a success with no data to the shared failure callback, for mic calls.
 */
package com.wellevia.activity.audio;

public interface IAudioMicCallback extends IAudioBaseCallback {
    void onSuccess();
}
