/*
 * Adds a success with no data to the shared failure callback, for setting the audio role.
 */
package com.wellevia.activity.audio;

public interface IAudioSetAudioRoleCallback extends IAudioBaseCallback {
    void onSuccess();
}
