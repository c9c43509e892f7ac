/*
 * Failure callback shared by the audio listeners, reporting a numeric code and a message.
 */
package com.wellevia.activity.audio;

public interface IAudioBaseCallback {
    void onFail(int code, String msg);
}
