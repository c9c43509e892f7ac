/*
 * Adds a callback for leaving the room to the shared failure callback.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomExitCallback extends IAudioBaseCallback {
    void onExitRoom();
}
