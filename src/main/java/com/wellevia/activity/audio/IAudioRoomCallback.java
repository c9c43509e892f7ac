/*
 * Listener for a voice room. It covers entering, member and member-count changes, audio stream
 * changes, and disconnection with a code and message, plus the shared onFail.
 */
package com.wellevia.activity.audio;

/**
 * Room events. onRoomMemberChange gets the event id (1 enter, 2 exit, 5 has audio, 6 no audio).
 */
public interface IAudioRoomCallback extends IAudioBaseCallback {
    void onRoomMemberChange(int eventId, String openId);

    void onMemberCountChange(int allUser, int accUser, int proxyUser);

    void onAudioStreamsChange(int audioStreams);

    void onEnterRoom();

    void onDisconnectRoom(int code, String msg);
}
