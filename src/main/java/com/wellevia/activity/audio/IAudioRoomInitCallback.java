/*
 * Adds a success with no data to the shared failure callback, for room setup.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomInitCallback extends IAudioBaseCallback {
    void onSuccess();
}
