// Stands in for Tencent GME's ITMGContext (voice service and device): no audio, every call answers with its completion event.
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in: operations succeed (return 0) and post their completion event to the delegate on
 * the main thread with "result" 0. Recording writes an empty file at the save path; an upload's
 * file id is the file's name; recognition gives empty text. Mic, speaker and volumes are kept.
 */
public class ITMGContext {

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
        ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
        ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING
    }

    public enum ITMG_AUDIO_MEMBER_ROLE {
        ITMG_AUDIO_MEMBER_ROLE_ANCHOR,
        ITMG_AUDIO_MEMBER_ROLE_AUDIENCE
    }

    public interface ITMGDelegate {
        void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITMGDelegate delegate;
    private String recordPath;
    private boolean streaming;
    private boolean micEnabled;
    private boolean speakerEnabled;
    private int micVolume = 100;
    private int speakerVolume = 100;

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public void SetTMGDelegate(ITMGDelegate delegate) {
        this.delegate = delegate;
    }

    public int Init(String appId, String openId) {
        return 0;
    }

    public int Uninit() {
        delegate = null;
        return 0;
    }

    /**
     * Checks only that a buffer is present; the real SDK authenticates it with Tencent's service.
     */
    public int ApplyPTTAuthbuffer(byte[] authBuffer) {
        return authBuffer == null || authBuffer.length == 0 ? 1 : 0;
    }

    /**
     * Always posts ENTER_ROOM, ignoring the room id, type and auth buffer. The real SDK
     * authenticates the entry and may fail or disconnect.
     */
    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, new Intent());
        return 0;
    }

    public int ExitRoom() {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, new Intent());
        return 0;
    }

    public int ChangeRole(ITMG_AUDIO_MEMBER_ROLE role) {
        return 0;
    }

    public int StartRecording(String path, boolean streamingRecognition) {
        try {
            // Creates an empty file instead of recording from the microphone.
            new java.io.File(path).createNewFile();
        } catch (Exception e) {
            return 1;
        }
        recordPath = path;
        streaming = streamingRecognition;
        return 0;
    }

    public int StopRecording() {
        if (recordPath == null) {
            return 1;
        }
        post(streaming ? ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE
                : ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
                new Intent().putExtra("file_path", recordPath).putExtra("text", ""));
        recordPath = null;
        return 0;
    }

    public int CancelRecording() {
        recordPath = null;
        return 0;
    }

    public int PlayRecordedFile(String path) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, new Intent().putExtra("file_path", path));
        return 0;
    }

    public int UploadRecordedFile(String path) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, new Intent().putExtra("file_path", path)
                .putExtra("file_id", new java.io.File(path).getName()));
        return 0;
    }

    public int DownloadRecordedFile(String fileId, String path) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, new Intent().putExtra("file_path", path)
                .putExtra("file_id", fileId));
        return 0;
    }

    public int SpeechToText(String fileId) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, new Intent().putExtra("file_id", fileId)
                .putExtra("text", ""));
        return 0;
    }

    public int EnableMic(boolean enable) {
        micEnabled = enable;
        return 0;
    }

    public boolean IsMicEnabled() {
        return micEnabled;
    }

    public int EnableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return 0;
    }

    public int GetSpeakerState() {
        return speakerEnabled ? 1 : 0;
    }

    public int SetMicVolume(int volume) {
        micVolume = volume;
        return 0;
    }

    public int SetSpeakerVolume(int volume) {
        speakerVolume = volume;
        return 0;
    }

    public int AddAudioBlackList(String openId) {
        return 0;
    }

    public int RemoveAudioBlackList(String openId) {
        return 0;
    }

    private void post(final ITMG_MAIN_EVENT_TYPE type, final Intent data) {
        data.putExtra("result", 0);
        // Events arrive on their own through the main looper. In the real SDK they are delivered
        // only while the app calls Poll() regularly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.OnEvent(type, data);
                }
            }
        });
    }
}
