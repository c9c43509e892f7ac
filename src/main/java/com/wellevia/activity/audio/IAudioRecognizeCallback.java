/*
 * Adds a success carrying a file id and the recognized text to the shared failure callback.
 */
package com.wellevia.activity.audio;

public interface IAudioRecognizeCallback extends IAudioBaseCallback {
    void onSuccess(String fileId, String text);
}
