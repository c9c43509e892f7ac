/*
 * Single shared facade over an ITMGContext engine. setPlatform creates and initialises the engine
 * and routes its events to the given ITMGCallback. Every other method forwards to the engine only
 * after ready confirms that WMRTCGME was named and setPlatform has set gme. Calls made before
 * that, after unsetPlatform, or for another PlatformType do nothing or return NotInit,
 * UnsupportedPlatform, false or -1. An engine result of 0 maps to Success and anything else to
 * Failed.
 */
package com.wellevia.voicesdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.audio.ITMGCallback;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

/**
 * 多平台语音封装，目前只实现 GME：各方法把调用转给 ITMGContext，结果经 setPlatform 传入的 ITMGCallback 回调。
 * 其它平台返回 UnsupportedPlatform（或 false/-1）。
 */
public class OneVoiceSDK {
    private static final String TAG = "OneVoiceSDK";

    /**
     * Null until setPlatform passes its checks, and null again after unsetPlatform; ready reads it
     * to gate every call.
     */
    private ITMGContext gme;
    private boolean debug;

    private OneVoiceSDK() {
    }

    public static OneVoiceSDK getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final OneVoiceSDK INSTANCE = new OneVoiceSDK();
    }

    public WMRTCErrorCode setPlatform(Context context, PlatformType platform, String appId, String appKey,
            String openId, boolean debug, final ITMGCallback callback) {
        // Stored before any check, so even a rejected call changes whether events are logged.
        this.debug = debug;
        if (platform != PlatformType.WMRTCGME) {
            return WMRTCErrorCode.UnsupportedPlatform;
        }
        // A null context or a null or empty openId is rejected before the engine is touched,
        // leaving any earlier engine in place.
        if (context == null || openId == null || openId.isEmpty()) {
            return WMRTCErrorCode.InvalidParam;
        }
        gme = ITMGContext.GetInstance(context);
        // The delegate logs each event when debug is on, then hands it to callback if one was
        // given.
        gme.SetTMGDelegate(new ITMGContext.ITMGDelegate() {
            @Override
            public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
                log("OnEvent " + type);
                if (callback != null) {
                    callback.OnEvent(type, data);
                }
            }
        });
        // gme is already set at this point, so even when Init returns non-zero, ready is true for
        // later calls.
        return code(gme.Init(appId, openId));
    }

    public void unsetPlatform(PlatformType platform) {
        if (ready(platform)) {
            // Nulling after Uninit makes every later call report NotInit until setPlatform runs
            // again.
            gme.Uninit();
            gme = null;
        }
    }

    public WMRTCErrorCode applyTranslationKeyPlatform(PlatformType platform, byte[] authBuffer) {
        return ready(platform) ? code(gme.ApplyPTTAuthbuffer(authBuffer)) : notReady(platform);
    }

    public void applyMessageKeyPlatform(PlatformType platform, GMERoomInfo roomInfo, byte[] authBuffer) {
        if (ready(platform)) {
            gme.ApplyPTTAuthbuffer(authBuffer);
        }
    }

    public WMRTCErrorCode joinRoomPlatform(PlatformType platform, GMERoomInfo roomInfo, Object extra, byte[] authBuffer) {
        if (!ready(platform)) {
            return notReady(platform);
        }
        // A null roomInfo gives InvalidParam; otherwise the room id and type go to EnterRoom with
        // the auth buffer.
        return roomInfo == null ? WMRTCErrorCode.InvalidParam
                : code(gme.EnterRoom(roomInfo.getRoomId(), roomInfo.getRoomType(), authBuffer));
    }

    public WMRTCErrorCode leaveRoomPlatform(PlatformType platform, Object extra) {
        return ready(platform) ? code(gme.ExitRoom()) : notReady(platform);
    }

    public int setAudioRole(PlatformType platform, ITMGContext.ITMG_AUDIO_MEMBER_ROLE role) {
        // Returns the engine's own int, or -1 when not ready, rather than a WMRTCErrorCode.
        return ready(platform) ? gme.ChangeRole(role) : -1;
    }

    public WMRTCErrorCode startRecording(PlatformType platform, String path) {
        return ready(platform) ? code(gme.StartRecording(path, false)) : notReady(platform);
    }

    public WMRTCErrorCode startRecordingWithStreamingRecognition(PlatformType platform, String path,
            LanguageType language, LanguageType translateLanguage) {
        // Differs from startRecording only in passing true as the second StartRecording argument.
        return ready(platform) ? code(gme.StartRecording(path, true)) : notReady(platform);
    }

    public void stopRecordingPlatform(PlatformType platform) {
        if (ready(platform)) {
            gme.StopRecording();
        }
    }

    public void cancelRecording(PlatformType platform) {
        if (ready(platform)) {
            gme.CancelRecording();
        }
    }

    public WMRTCErrorCode playRecordedFilePlatform(PlatformType platform, String path) {
        return ready(platform) ? code(gme.PlayRecordedFile(path)) : notReady(platform);
    }

    public void pause(PlatformType platform) {
        if (ready(platform)) {
            // pause and resume only switch the speaker off and on through EnableSpeaker.
            gme.EnableSpeaker(false);
        }
    }

    public void resume(PlatformType platform) {
        if (ready(platform)) {
            gme.EnableSpeaker(true);
        }
    }

    public WMRTCErrorCode uploadRecordedFilePlatform(PlatformType platform, String path, int timeout) {
        return ready(platform) ? code(gme.UploadRecordedFile(path)) : notReady(platform);
    }

    public WMRTCErrorCode downloadRecordedFilePlatform(PlatformType platform, String fileId, String path, int timeout) {
        return ready(platform) ? code(gme.DownloadRecordedFile(fileId, path)) : notReady(platform);
    }

    public WMRTCErrorCode speechToTextPlatform(PlatformType platform, String fileId, LanguageType language,
            LanguageType translateLanguage, int timeout) {
        return ready(platform) ? code(gme.SpeechToText(fileId)) : notReady(platform);
    }

    public boolean setupEnableMic(PlatformType platform, boolean enable) {
        // True only when ready and EnableMic returns 0, so false covers both a missing engine and
        // a refused change.
        return ready(platform) && gme.EnableMic(enable) == 0;
    }

    public boolean getEnableMicWithPlatform(PlatformType platform) {
        return ready(platform) && gme.IsMicEnabled();
    }

    public void setupEnableSpeaker(PlatformType platform, boolean enable) {
        if (ready(platform)) {
            gme.EnableSpeaker(enable);
        }
    }

    public int getEnableSpeakerWithPlatform(PlatformType platform) {
        // -1 when not ready; otherwise the engine's speaker state as it returns it.
        return ready(platform) ? gme.GetSpeakerState() : -1;
    }

    public void setMicVolume(PlatformType platform, int volume) {
        if (ready(platform)) {
            gme.SetMicVolume(volume);
        }
    }

    public void setSpeakerVolume(PlatformType platform, int volume) {
        if (ready(platform)) {
            gme.SetSpeakerVolume(volume);
        }
    }

    public int addAudioBlackList(PlatformType platform, String openId) {
        return ready(platform) ? gme.AddAudioBlackList(openId) : -1;
    }

    public int removeAudioBlackList(PlatformType platform, String openId) {
        return ready(platform) ? gme.RemoveAudioBlackList(openId) : -1;
    }

    private boolean ready(PlatformType platform) {
        return platform == PlatformType.WMRTCGME && gme != null;
    }

    private WMRTCErrorCode notReady(PlatformType platform) {
        // Tells the two failures apart: for WMRTCGME the engine is missing (NotInit); any other
        // platform is UnsupportedPlatform.
        return platform == PlatformType.WMRTCGME ? WMRTCErrorCode.NotInit : WMRTCErrorCode.UnsupportedPlatform;
    }

    private static WMRTCErrorCode code(int result) {
        // Collapses every non-zero engine code into Failed, so the specific code is lost: 0 gives
        // Success, and 7 gives Failed.
        return result == 0 ? WMRTCErrorCode.Success : WMRTCErrorCode.Failed;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
