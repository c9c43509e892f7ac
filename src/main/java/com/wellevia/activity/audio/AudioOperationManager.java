/*
 * Wraps the OneVoiceSDK voice engine behind one shared manager for voice rooms, push-to-talk
 * recording with optional live speech recognition, playback, upload and download of recordings,
 * speech-to-text on stored files, blacklists, and microphone and speaker settings. Most public
 * calls post to the main handler and then go through checkGMEConfig, which fetches an auth config
 * over HTTP when needed and lazily initialises the SDK platform with it. Results that arrive later
 * are routed by the single listener dispatcherBase, which reads the SDK event Intent and hands it
 * to the callback stored in a field or in a map keyed by file path or URL. setPlatformInit has to
 * supply role, server and user ids first, because while the SDK is not initialised a config check
 * fails with -500 if any of them is empty.
 */
package com.wellevia.activity.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.gme.TMG.ITMGContext;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.cache.MediaCache;
import com.wellevia.activity.cos.CosApi;
import com.wellevia.activity.manager.DebugManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.DatabaseHelper;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCErrorCode;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

/**
 * Keeps the session identity, the fetched credentials and the pending callbacks in instance
 * fields, which callers share through getInstance. For playback, room entry and room exit a new
 * request replaces the stored callback, while startRecording refuses to start as long as a
 * recording callback is still stored.
 */
public class AudioOperationManager {

    private static final String TAG = "wp_log_console_wellevia";
    /**
     * Sentinel volume understood by setMicVolume and setSpeakerVolume: instead of being stored, it
     * makes them reapply the value already saved for the current role, or 100 if none is saved. A
     * successful ENTER_ROOM event passes it to both, so the saved levels take effect in each new
     * room.
     */
    private static final int CONSTANT_SPECIAL_VOLUME = 87406831;
    /**
     * Suffixes for the per-role volume keys in DatabaseHelper; with role id "r1" the mic key
     * becomes "r1_mic_volume" and the speaker key "r1_speaker_volume", so each role keeps its own
     * levels.
     */
    private static final String CONSTANT_MIC_VOLUME = "mic_volume";
    private static final String CONSTANT_SPEAKER_VOLUME = "speaker_volume";

    /**
     * Appended to the current time in milliseconds to name a new recording, for example
     * "<millis>.ptt", which MediaCache turns into the save path.
     */
    private static final String PTT_SUFFIX = ".ptt";

    /**
     * Folder name sent with CosApi.putAssetRequestWithRole when an uploaded recording is
     * registered on the server.
     */
    private static final String VOICE_BUSINESS_FOLDER = "voice";

    /**
     * Keys of the Intent extras and of the audit JSON that dispatcherBase reads. "normal" is the
     * one audit label that lets a download or recognition result through; any other label turns it
     * into a -510 failure.
     */
    private final String FILE_PATH = "file_path";
    private final String FILE_ID = "file_id";
    private final String AUDIT_RESULT = "audit_result";
    private final String NORMAL = "normal";
    private final String LABEL = "Label";
    private final String TEXT = "text";
    private final String RESULT = "result";
    private final String ERROR_INFO = "error_info";

    /**
     * Set true in init only after both setPlatform and applyTranslationKeyPlatform succeed. It is
     * cleared by a failed init, a failed setPlatformInit config fetch and unsetPlatform. Several
     * public methods read it on the caller's thread before posting work, which is why it is
     * volatile; while it is false, checkGMEConfig forces a config fetch and an init.
     */
    private volatile boolean mIsInit = false; //初始化
    /**
     * Target platform for every SDK call here. It stays WMRTCDefault until init succeeds and is
     * replaced only then, so a failed init keeps the previous value.
     */
    private PlatformType mPlatformType = PlatformType.WMRTCDefault;
    /**
     * Single listener handed to setPlatform. It reads "result" and "error_info", then branches on
     * the event type. Most branches return; the recording branches that do not return fall through
     * to the last statement, which frees the recording slot so startRecording can run again.
     */
    private ITMGCallback dispatcherBase = new ITMGCallback() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE itmg_main_event_type, Intent data) {
            Logger.e(TAG, "itmg_main_event_type = " + itmg_main_event_type);

            // A missing result extra yields -2, which the branches that test for 0 treat as an
            // error.
            final int nErrCode = data.getIntExtra(RESULT, -2);
            final String strMsg = data.getStringExtra(ERROR_INFO);
            Logger.e(TAG, "nErrCode = " + nErrCode);

            // Final streaming-recognition event: onComplete receives the code, whatever it is,
            // together with the save path, and the fall-through at the end then clears
            // mRecordingCallback.
            if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {    //客户端语音转文字流式回调结束
                // 语音文件的SavePath
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));
                String audioSavePath = data.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));

                if (mRecordingCallback != null) {
                    mRecordingCallback.onComplete(nErrCode, audioSavePath);
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {           //客户端语音播放结束
                // The end of playback counts as success only for code 0. The play callback is
                // cleared after this one event, so a second completion for the same playback
                // reaches nobody.
                String strFilePath = data.getStringExtra(FILE_PATH);
                if (nErrCode == 0) {
                    if (mPlayCallback != null) {
                        mPlayCallback.onComplete(strFilePath);
                    }
                } else {
                    if (mPlayCallback != null) {
                        mPlayCallback.onFail(nErrCode, "TMG -> play audio error.");
                    }
                }
                mPlayCallback = null;
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING) {  //客户端流式语音识别进行中
                // Recognition in progress: for code 0 the text extra, held in errMsg, goes to
                // onProgress, and the return keeps the recording callback for later events. A
                // non-zero code reports onFail and then falls through, freeing the slot. An empty
                // path, or no stored callback, also falls through and frees it.
                String savePath = data.getStringExtra(FILE_PATH);
                String errMsg = data.getStringExtra(TEXT);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));
                Logger.e(TAG, "data.getStringExtra(\"text\") = " + data.getStringExtra(TEXT) + ", mRecordingCallbackMap = " + mRecordingCallback);

                if (!TextUtils.isEmpty(savePath)) {
                    if (nErrCode == 0) {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onProgress(savePath, errMsg);
                            return;
                        }
                    } else {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onFail(nErrCode, "TMG -> STREAMINGRECOGNITION error.");
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {         //上传
                // End of an upload. The pending entry is found by the file_path extra, the same
                // path uploadAudioFile used as the key, and it is removed so it fires once.
                String tempPath = data.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));
                String fileID = data.getStringExtra(FILE_ID);
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + data.getStringExtra(FILE_ID));
                if (!TextUtils.isEmpty(tempPath)) {
                    Pair<String, IAudioUploadCallback> pairCallback = mUploadCallback.remove(tempPath);
                    // Success needs code 0 and a non-empty file id, and the callback then gets the
                    // caller's uuid and that id. On failure with a callback present the method
                    // returns here and skips the server registration.
                    if (nErrCode == 0 && !TextUtils.isEmpty(fileID)) {
                        if (pairCallback != null && pairCallback.second != null) {
                            pairCallback.second.onSuccess(pairCallback.first, fileID);
                        }
                    } else if (pairCallback != null && pairCallback.second != null) {
                        pairCallback.second.onFail(nErrCode, "TMG -> upload complete error.");
                        return;
                    }

                    // Reached after a success, or when no callback was stored. If the entry
                    // carries a uuid, the uuid, the file id and the stored server, role and user
                    // ids are sent to CosApi under the voice folder. The HTTP outcome is only
                    // logged and never reaches the caller, who has already been told of success.
                    if (pairCallback != null && !TextUtils.isEmpty(pairCallback.first)) {
                        CosApi.putAssetRequestWithRole(pairCallback.first, fileID, VOICE_BUSINESS_FOLDER, mServerId, mRoleId, mUserId)
                                .enqueue(new HttpCallback<String>() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        Logger.d(TAG, "onResponse getUploadHttpEngine onResponse onError = " + throwable.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String result) {
                                        Logger.d(TAG, "onResponse getUploadHttpEngine onResponse result = " + result);
                                    }
                                });
                    }
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {      //客户端保存音频结束
                // 语音文件的SavePath
                String recordPath = data.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));

                // End of a plain recording: onComplete receives the code and the path whatever the
                // code is, and the fall-through then clears the recording slot.
                if (mRecordingCallback != null) {
                    mRecordingCallback.onComplete(nErrCode, recordPath);
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {    //下载
                String tempPath = data.getStringExtra(FILE_PATH);
                String fileID = data.getStringExtra(FILE_ID);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + data.getStringExtra(FILE_PATH));
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + data.getStringExtra(FILE_ID));
                if (!TextUtils.isEmpty(tempPath)) {
                    // End of a download. The entry is keyed by the save path given to
                    // downloadAudioFile and removed so it fires once. With code 0 and no audit
                    // result, the caller gets success and MediaCache stores the path under the
                    // file id. With an audit result, the JSON Label decides: "normal" succeeds,
                    // while other labels or unparseable JSON fail with -510, and the cache is not
                    // written.
                    Pair<String, IAudioDownloadCallback> pairCallback = mDownloadCallback.remove(tempPath);
                    if (nErrCode == 0) {
                        String auditResult = data.getStringExtra(AUDIT_RESULT);
                        if (TextUtils.isEmpty(auditResult)) {
                            if (pairCallback != null && pairCallback.second != null) {
                                pairCallback.second.onSuccess(pairCallback.first, tempPath);
                            }
                            MediaCache.getInstance().saveString(fileID, tempPath);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getStringExtra(AUDIT_RESULT));
                                String label = jsonObject.optString(LABEL);
                                if (TextUtils.equals(NORMAL, label)) {
                                    if (pairCallback != null && pairCallback.second != null) {
                                        pairCallback.second.onSuccess(pairCallback.first, tempPath);
                                    }
                                } else {
                                    //疑似敏感信息
                                    if (pairCallback != null && pairCallback.second != null) {
                                        pairCallback.second.onFail(-510, "Audit failure. label = " + label);
                                    }
                                }
                            } catch (Exception e) {
                                //疑似敏感信息
                                if (pairCallback != null && pairCallback.second != null) {
                                    pairCallback.second.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (pairCallback != null && pairCallback.second != null) {
                            pairCallback.second.onFail(nErrCode, "TMG -> download complete error.");
                        }
                    }
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {    //客户端语音转文字完成
                // End of speech-to-text. The entry is looked up by the file_id extra, which has to
                // equal the fileUrl that recognizeAudioUrl used as the key, and it is removed. The
                // text extra, held in errMsg, is the recognised text passed to onSuccess. The same
                // audit rule as for downloads applies: no audit result or a Label of "normal"
                // succeeds, anything else fails with -510.
                String tempPath = data.getStringExtra(FILE_ID);
                String errMsg = data.getStringExtra(TEXT);
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + data.getStringExtra(FILE_ID));
                Logger.e(TAG, "data.getStringExtra(\"text\") = " + data.getStringExtra(TEXT));
                if (!TextUtils.isEmpty(tempPath)) {
                    IAudioRecognizeCallback callback = mUploadRecognizeCallback.remove(tempPath);
                    if (nErrCode == 0) {
                        String auditResult = data.getStringExtra(AUDIT_RESULT);
                        if (TextUtils.isEmpty(auditResult)) {
                            if (callback != null) {
                                callback.onSuccess(tempPath, errMsg);
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getStringExtra(AUDIT_RESULT));
                                String label = jsonObject.optString(LABEL);

                                if (TextUtils.equals(NORMAL, label)) {
                                    if (callback != null) {
                                        callback.onSuccess(tempPath, errMsg);
                                    }
                                } else {
                                    //疑似敏感信息
                                    if (callback != null) {
                                        callback.onFail(-510, "Audit failure. label = " + label);
                                    }
                                }
                            } catch (Exception e) {
                                //疑似敏感信息
                                if (callback != null) {
                                    callback.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(nErrCode, "TMG -> speech to text complete error.");
                        }
                    }
                }
                return;

            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                // The SDK event id is forwarded unchanged, once per user id in user_list; for
                // example, event 1 with three ids gives three onRoomMemberChange(1, id) calls.
                // Other event ids, a null list or an empty list produce no callback.
                int nEventID = data.getIntExtra("event_id", 0);
                if (1 == nEventID) { //用户进入房间
                    String[] strUserIDList = data.getStringArrayExtra("user_list");
                    if (strUserIDList != null && strUserIDList.length > 0) {
                        for (int i = 0; i < strUserIDList.length; ++i) {
                            String strOpenId = strUserIDList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_ENTER userID = " + strOpenId + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(1, strOpenId);
                            }
                        }
                    }
                } else if (2 == nEventID) { //用户离开房间
                    String[] strUserIDList = data.getStringArrayExtra("user_list");
                    if (strUserIDList != null && strUserIDList.length > 0) {
                        for (int i = 0; i < strUserIDList.length; ++i) {
                            String strOpenId = strUserIDList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_EXIT userID = " + strOpenId + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(2, strOpenId);
                            }
                        }
                    }
                } else if (5 == nEventID) {  //用户开始讲话
                    String[] strUserIDList = data.getStringArrayExtra("user_list");
                    if (strUserIDList != null && strUserIDList.length > 0) {
                        for (int i = 0; i < strUserIDList.length; ++i) {
                            String strOpenId = strUserIDList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_HAS_AUDIO userID = " + strOpenId + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(5, strOpenId);
                            }
                        }
                    }
                } else if (6 == nEventID) {    //用户结束讲话
                    String[] strUserIDList = data.getStringArrayExtra("user_list");
                    if (strUserIDList != null && strUserIDList.length > 0) {
                        for (int i = 0; i < strUserIDList.length; ++i) {
                            String strOpenId = strUserIDList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_NO_AUDIO userID = " + strOpenId + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(6, strOpenId);
                            }
                        }
                    }
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE) {
                // Room-type changes are only logged; nothing reaches the caller.
                int nEventID = data.getIntExtra("new_room_type", 0);
                int subEventType = data.getIntExtra("sub_event_type", 0);
                Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE nErrCode = " + nErrCode + ", nNewRoomType = " + nEventID + ", nSubEventType = " + subEventType);
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE) {
                // Missing counts default to 0 and are passed unchanged to onMemberCountChange.
                final int nAllUser = data.getIntExtra("AllUser", 0);
                final int nAccUser = data.getIntExtra("AccUser", 0);
                final int nProxyUser = data.getIntExtra("ProxyUser", 0);

                Logger.e(TAG, "data.getIntExtra(\"AllUser\") = " + nAllUser);
                Logger.e(TAG, "data.getIntExtra(\"AccUser\") = " + nAccUser);
                Logger.e(TAG, "data.getIntExtra(\"ProxyUser\") = " + nProxyUser);

                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onMemberCountChange(nAllUser, nAccUser, nProxyUser);
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE) {
                final int nAudioStreams = data.getIntExtra("AudioStreams", 0);

                Logger.e(TAG, "data.getIntExtra(\"AudioStreams\") = " + nAudioStreams);
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onAudioStreamsChange(nAudioStreams);
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
                // On a successful entry the sentinel makes setMicVolume and setSpeakerVolume
                // reapply the levels saved for the current role before onEnterRoom fires. The room
                // callback stays stored for later member, count and disconnect events.
                if (nErrCode == 0) {
                    setMicVolume(CONSTANT_SPECIAL_VOLUME);
                    setSpeakerVolume(CONSTANT_SPECIAL_VOLUME);
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onEnterRoom();
                    }
                    Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_ENTER_ROOM");
                } else {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e(TAG, "nErrCode = " + nErrCode);
                    Logger.e(TAG, "strMsg = " + strMsg);
                }
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
                // Exit clears both the exit callback and the room callback whatever the result, so
                // no member events reach the old room callback afterwards.
                if (nErrCode == 0) {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onExitRoom();
                    }
                    Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_EXIT_ROOM");
                } else {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onFail(nErrCode, "TMG -> exit room fail. strMsg = " + strMsg);
                    }
                    Logger.e(TAG, "nErrCode = " + nErrCode);
                    Logger.e(TAG, "strMsg = " + strMsg);
                }
                mAudioRoomExitCallback = null;
                mRoomStatusCallback = null;
                return;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {
                // A disconnect is reported once and the room callback is dropped, so a later
                // enterAudioRoom has to store a new one.
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onDisconnectRoom(nErrCode, "room disconnect. strMsg = " + strMsg);
                    mRoomStatusCallback = null;
                }
                Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT");
                Logger.e(TAG, "nErrCode = " + nErrCode);
                Logger.e(TAG, "strMsg = " + strMsg);
                return;
            } else {
                // Unlisted events return here and leave the recording slot untouched.
                return;
            }

            // Reached only from the recording branches above. Clearing here ends the current
            // recording, so the next startRecording is not rejected as "already recording."
            mRecordingCallback = null;
        }


    };

    /**
     * Public, so extra instances can be built; each has its own fields and its own dispatcherBase,
     * apart from the shared instance.
     */
    public AudioOperationManager() {

    }

    public static AudioOperationManager getInstance() {
        // Returns the holder's instance. The JVM creates it on first access to Holder, and class
        // initialisation makes that creation happen once.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AudioOperationManager INSTANCE = new AudioOperationManager();
    }

    /**
     * 语音录制回调
     */
    private IAudioRecordCallback mRecordingCallback = null;    // 最近一个成功接入的录制回调

    /**
     * 语音房间成员变更回调
     */
    private IAudioRoomCallback mRoomStatusCallback = null;

    /**
     * 播放语音回调
     */
    private IAudioPlayCallback mPlayCallback = null;

    /**
     * Stored by exitAudioRoom just before leaving and cleared by the EXIT_ROOM event;
     * unregisterAudioSubDispatcher does not touch it.
     */
    private IAudioRoomExitCallback mAudioRoomExitCallback = null;

    /*
     * 上传文件回调
     */
    private HashMap<String, Pair<String, IAudioUploadCallback>> mUploadCallback = new HashMap<>();

    //语音转文字回调
    private HashMap<String, IAudioRecognizeCallback> mUploadRecognizeCallback = new HashMap<>();

    /*
     * 下载文件回调
     */
    private HashMap<String, Pair<String, IAudioDownloadCallback>> mDownloadCallback = new HashMap<>();

    /**
     * Identity used in config requests, volume keys and server registration. mRoomId is cleared by
     * setPlatformInit and set by enterAudioRoom, so a config fetched before the first
     * enterAudioRoom carries an empty room id. sdkType is sent with the config request, while type
     * picks the platform in getPlatformType.
     */
    private String mRoleId = "";
    private String mUserId = "";
    private String mServerId = "";
    private String mRoomId = "";
    private int sdkType = 0;
    private int type = 0;

    //config
    private long expireTime = 0;
    /**
     * Credentials from the last accepted config response. secretId is given to setPlatform, and
     * authBuffer is Base64 text that is decoded before each SDK key call. expireTime is the local
     * time at which they lapse; since it starts at 0, the first check treats them as expired.
     */
    private String secretId = "";
    private String authBuffer = "";

//-------------------------------------------------------------------------------------------------

    /**
     * 初始化
     */
    public void setPlatformInit(String roleId, String userId, String serverId, int type, int sdkType, IAudioRoomInitCallback callback) {
        // Stores the identity and resets the room id, then forces a config fetch with needInit
        // true, which also runs init if the SDK is not yet set up. On failure the init flag and
        // the pending callbacks are cleared before the caller hears of it.
        Logger.d(TAG, "setPlatformInit roleId = " + roleId + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type);
        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;

        checkGMEConfig(true, new IGMEInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }
            @Override
            public void onSuccess() {
                Logger.d(TAG, "checkGMEConfig onSuccess secretId = " + secretId + ", mRoleId = " + mRoleId);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 释放初始化
     */
    public void unsetPlatform() {
        // Runs on the main handler. Identity and credentials are kept, so a later call that
        // reaches checkGMEConfig fetches the config again and re-initialises with the stored ids.
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "unsetPlatform");
                OneVoiceSDK.getInstance().unsetPlatform(mPlatformType);
                mIsInit = false;
                unregisterAudioSubDispatcher();
            }
        });
    }

    //黑名单

    /**
     * 添加黑名单
     */
    public void addAudioBlackList(final String roleId, final IAudioBlackListCallback callback) {
        Logger.d(TAG, "addAudioBlackList roleId = " + roleId);
        // Checked on the caller's thread: without init the callback fails with -500 at once;
        // otherwise the SDK call runs later on the main thread.
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }

        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                addBlackList(roleId, callback);
            }
        });
    }

    /**
     * 移除黑名单
     */
    public void removeAudioBlackList(final String roleId, final IAudioBlackListCallback callback) {
        Logger.d(TAG, "removeAudioBlackList roleId = " + roleId);
        // Same guard as addAudioBlackList: -500 on the caller's thread before init, and the SDK
        // call is posted otherwise.
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }

        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                removeBlackList(roleId, callback);
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 进入语音房间
     */
    public void enterAudioRoom(final String roomId, final int roomType, final IAudioRoomCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "enterAudioRoom roomId = " + roomId + ", roomType = " + roomType);
                // Set before the config request so that the fetched credentials carry this room
                // id; needInit true forces a fresh fetch on every entry.
                mRoomId = roomId;
                checkGMEConfig(true, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The room callback is stored only when credentials exist, and before
                        // joinRoomPlatform, so the ENTER_ROOM event can find it. The return value
                        // of the join is only logged; success or failure arrives through that
                        // event.
                        if (!TextUtils.isEmpty(authBuffer)) {
                            GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                            mRoomStatusCallback = callback;
                            Logger.d(TAG, "checkGMEConfig onSuccess authBuffer = " + maskSecret(authBuffer));
                            Logger.e(TAG, "OneVoiceSDK.getInstance().joinRoomPlatform(PlatformType.WMRTCGME, roomInfo, null) = "
                                    + OneVoiceSDK.getInstance().joinRoomPlatform(mPlatformType, roomInfo, null, Base64.decode(authBuffer, Base64.DEFAULT)));
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "authBuffer is null. ");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出语音房间
     */
    public void exitAudioRoom(final IAudioRoomExitCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "exitAudioRoom");
                // Stored before leaveRoomPlatform so the EXIT_ROOM event can find it; this path
                // has no init check.
                mAudioRoomExitCallback = callback;
                OneVoiceSDK.getInstance().leaveRoomPlatform(mPlatformType, null);
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 给已经在房间内的角色切换语音身份
     */
    public void setAudioRole(final int role, final IAudioSetAudioRoleCallback callback) {
        Logger.d(TAG, "setAudioRole role = " + role);
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }

        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ITMGContext.ITMG_AUDIO_MEMBER_ROLE roleValue;
                // Role 0 maps to anchor and role 1 to audience; other values fail with -501.
                // Moving to audience first switches off a microphone that is on, and if that fails
                // the callback gets -500.
                if (role == 0) {
                    roleValue = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_ANCHOR;
                } else if (role == 1) {
                    roleValue = ITMGContext.ITMG_AUDIO_MEMBER_ROLE.ITMG_AUDIO_MEMBER_ROLE_AUDIENCE;
                    if (getMicEnable()) {
                        Logger.d(TAG, "OneVoiceSDK setAudioRole setupEnableMic.");
                        if (!OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false)) {
                            if (callback != null) {
                                callback.onFail(-500, "Not init.");
                            }
                            return;
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(-501, "error role value.");
                    }
                    return;
                }

                int result = OneVoiceSDK.getInstance().setAudioRole(mPlatformType, roleValue);
                Logger.d(TAG, "OneVoiceSDK setAudioRole code = " + result);
                // The SDK returns 0 on success; any other value is passed through as the failure
                // code.
                if (result == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result, "setAudioRole error.");
                    }
                }
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 开始录制语音
     */
    public void startRecording(final Activity activity, final boolean isTranslate, final IAudioRecordCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "startRecording isTranslate = " + isTranslate);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // A stored recording callback means a recording is still open, so a second
                        // start is refused with -501 instead of replacing it.
                        if (mRecordingCallback != null) {
                            if (callback != null) {
                                callback.onFail(-501, "already recording.");
                            }
                            return;
                        }

                        //生成唯一标识名字
                        final String savePath = MediaCache.getInstance().getRecordPath(System.currentTimeMillis() + PTT_SUFFIX);
                        Logger.d(TAG, "requestPermission savePath = " + savePath);

                        // Microphone permission is asked first. Its result decides, in
                        // askBlueConnectPermissionWhenStartRecording, whether Bluetooth permission
                        // is also asked before recording starts.
                        PermissionManager.getInstance().requestMicrophonePermission(activity,new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverList) {
                                askBlueConnectPermissionWhenStartRecording(activity, grantedList, deniedList, neverList, callback, isTranslate, savePath);
                            }
                        });
                    }
                });
            }
        });
    }

    private void askBlueConnectPermissionWhenStartRecording(final Activity activity,
                                                            List<String> grantedList,
                                                            final List<String> deniedList,
                                                            final List<String> neverList,
                                                            final IAudioRecordCallback callback,
                                                            final boolean isTranslate,
                                                            final String savePath) {
        Logger.d(TAG, "onPermissionResult");
        // Any granted permission counts as success. On Android 12 and later, if BLUETOOTH_CONNECT
        // is missing, it is asked when the stored "gme_blue_connect" flag is 0 or the system
        // suggests a rationale. After that prompt the flag becomes 1 and recording starts whatever
        // the answer. Example: on the first start the flag is 0 and the prompt shows; later starts
        // with flag 1 and no rationale skip it.
        if (grantedList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED) {
                    boolean isShowRo = activity.shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);
                    int blueConnectStatus = DatabaseHelper.getInstance(activity).getInt("gme_blue_connect");
                    Logger.d(TAG, "onPermissionResult-isShowRo" + isShowRo +",blue_connect_status=" + blueConnectStatus);
                    if (blueConnectStatus == 0 || isShowRo) {
                        Logger.d(TAG, "onPermissionResult-requestBlueConnectPermission");
                        PermissionManager.getInstance().requestBluetoothConnectPermission(activity, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverList) {
                                Logger.d(TAG, "onPermissionResult-onPermissionResult");
                                DatabaseHelper.getInstance(activity).putInt("gme_blue_connect", 1);
                                doStartRecording(callback, isTranslate, savePath);
                            }
                        });
                        return;
                    }
                }
            }

            Logger.d(TAG, "onPermissionResult-doStartRecording");
            doStartRecording(callback, isTranslate, savePath);
        } else {
            // Nothing was granted, so the call fails with -504 and no recording slot is taken.
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
        }
    }

    private void doStartRecording(final IAudioRecordCallback callback, final boolean isTranslate, final String savePath) {
        WMRTCErrorCode errorCode;
        Logger.d(TAG, "startRecording authBuffer = " + maskSecret(authBuffer));
        // The decoded authBuffer is applied again before every start, and the callback gets -501
        // if that fails. Streaming mode records and recognises simplified Chinese. Either mode
        // registers the callback only when the SDK accepts the start and the path is non-empty,
        // and fails with -502 otherwise.
        if (OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT)) == WMRTCErrorCode.Success) {
            Logger.d(TAG, "onPermissionResult isTranslate = " + isTranslate);
            if (isTranslate) {
                errorCode = OneVoiceSDK.getInstance().startRecordingWithStreamingRecognition(mPlatformType, savePath, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE);
                if (errorCode == WMRTCErrorCode.Success && !TextUtils.isEmpty(savePath)) {
                    mRecordingCallback = callback;
                } else {
                    if (callback != null) {
                        callback.onFail(-502, "startRecordingWithStreamingRecognition failed.");
                    }
                }
            } else {
                errorCode = OneVoiceSDK.getInstance().startRecording(mPlatformType, savePath);
                if (errorCode == WMRTCErrorCode.Success && !TextUtils.isEmpty(savePath)) {
                    mRecordingCallback = callback;
                } else {
                    if (callback != null) {
                        callback.onFail(-502, "startRecording failed.");
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
            }
        }
    }

    /**
     * 停止录制语音
     */
    public void stopRecording(final boolean isCancel) {

        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "stopRecording cancel = " + isCancel);
                //取消录制即不会返回录到的语音信息
                if (isCancel) {
                    OneVoiceSDK.getInstance().cancelRecording(mPlatformType);
                    if (mRecordingCallback != null) {
                        mRecordingCallback.onFail(-502, "cancel");
                        mRecordingCallback = null;
                    }
                } else {//结束录制成功后会返回录制完成事件
                    OneVoiceSDK.getInstance().stopRecordingPlatform(mPlatformType);
                }
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 语音播放
     */
    public void playAudioFile(final String filePath, final IAudioPlayCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "playAudioFile filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(filePath)) {
                            WMRTCErrorCode errorCode;
                            // Stored before playRecordedFilePlatform so the completion event can
                            // find it. A newer playback overwrites it without notifying the
                            // earlier caller, and a refused start clears it after failing with
                            // -502.
                            mPlayCallback = callback;
                            errorCode = OneVoiceSDK.getInstance().playRecordedFilePlatform(mPlatformType, filePath);
                            if (errorCode != WMRTCErrorCode.Success) {
                                if (callback != null) {
                                    callback.onFail(-502, "playRecordedFilePlatform failed.");
                                }
                                mPlayCallback = null;
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-501, "params error. filePath is empty.");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 暂停播放
     */
    public void pause() {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "pause");
                // No init check here, so before init the call goes to WMRTCDefault.
                OneVoiceSDK.getInstance().pause(mPlatformType);
            }
        });
    }

    /**
     * 继续播放音频
     */
    public void resume() {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "resume");
                // Same as pause: no init check, and the call targets the current mPlatformType.
                OneVoiceSDK.getInstance().resume(mPlatformType);
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 获取麦克风开关
     */
    public boolean getMicEnable() {
        Logger.d(TAG, "getMicEnable");
        // Synchronous and not posted; before init it returns false without calling the SDK.
        if (!mIsInit) {
            return false;
        }
        return OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
    }

    /**
     * 麦克风开或关
     */
    public void setMicEnable(final Activity activity, final boolean enable, final IAudioMicCallback callback) {
        // Init is checked on the caller's thread first and fails with -500. Enabling goes through
        // microphone permission and then possibly Bluetooth permission; disabling skips
        // permissions and reports success when the SDK accepts it.
        if (!mIsInit) {
            if (callback != null) {
                callback.onFail(-500, "Not init.");
            }
            return;
        }

        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setMicEnable enable = " + enable);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (enable) {
                            PermissionManager.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverList) {
                                    Logger.d(TAG, "onPermissionResult setupEnableMic");
                                    askBlueConnectPermissionWhenSetMic(activity, grantedList, callback);
                                }
                            });
                        } else {
                            Logger.d(TAG, "setupEnableMic false.");
                            boolean setupSuc = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false);
                            if (setupSuc) {
                                Logger.d(TAG, "setupEnableMic false. onSuccess");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private void askBlueConnectPermissionWhenSetMic(final Activity activity,
                                                    List<String> grantedList,
                                                    final IAudioMicCallback callback) {
        // Same Bluetooth rule as for recording, keyed by the shared "gme_blue_connect" flag, so
        // answering the prompt in one path stops it being asked in the other unless a rationale is
        // suggested. A denied microphone gives -504.
        if (grantedList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)!= PackageManager.PERMISSION_GRANTED) {
                    boolean isShowRo = activity.shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);
                    int blueConnectStatus = DatabaseHelper.getInstance(activity).getInt("gme_blue_connect");
                    Logger.d(TAG, "onPermissionResult-isShowRo" + isShowRo +",blue_connect_status=" + blueConnectStatus);
                    if (blueConnectStatus == 0 || isShowRo) {
                        Logger.d(TAG, "onPermissionResult-requestBlueConnectPermission");
                        PermissionManager.getInstance().requestBluetoothConnectPermission(activity, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverList) {
                                Logger.d(TAG, "onPermissionResult-onPermissionResult");
                                DatabaseHelper.getInstance(activity).putInt("gme_blue_connect", 1);
                                doSetMic(callback);
                            }
                        });
                        return;
                    }
                }
            }

            Logger.d(TAG, "onPermissionResult-doStartRecording");
            doSetMic(callback);
        } else {
            if (callback != null) {
                callback.onFail(-504, "has no permissions.");
            }
        }
    }

    private void doSetMic(final IAudioMicCallback callback) {
        // Success is judged by reading the microphone state back after the enable call, so a
        // microphone that reports on counts as success; otherwise the callback gets -502.
        boolean setupSuc = OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, true);
        boolean isEnableMic = OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
        if (isEnableMic) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            Logger.d(TAG, "onPermissionResult getEnableMicWithPlatform false");
            if (callback != null) {
                callback.onFail(-502, "doSetMic EnableMic fail.");
            }
        }
    }

//-------------------------------------------------------------------------------------------------

    public boolean getLoudspeakerEnable() {
        Logger.d(TAG, "getLoudspeakerEnable");
        if (!mIsInit) {
            return false;
        }
        // The SDK reports an int and only 1 counts as enabled; before init the answer is false.
        return OneVoiceSDK.getInstance().getEnableSpeakerWithPlatform(mPlatformType) == 1;
    }

    public void setLoudspeakerEnable(final boolean enable) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setLoudspeakerEnable enable = " + enable);
                // The init check runs inside the posted task, so a call made before init is
                // dropped without notice.
                if (mIsInit) {
                    OneVoiceSDK.getInstance().setupEnableSpeaker(mPlatformType, enable);
                }
            }
        });
    }

    /**
     * 语音音量-麦克风
     */
    public int getMicVolume() {
        Logger.d(TAG, "getMicVolume");
        String key = getMicVolumeKeyParam();
        int deflault = 100;
        // Reads the saved value for the current role, not the SDK value, and gives 100 when
        // nothing is stored. An empty role id uses the key "_mic_volume".
        int volume = DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).getInt(key, deflault);
        Logger.d(TAG, "getMicVolume." + "volume=" + volume + ",key=" + key);
        return volume;
    }

    public void setMicVolume(final int vol) {
        Logger.d(TAG, "setMicVolume.volume=" + vol);
        // Unlike most methods here, it uses runOnMainThread rather than posting to the main
        // handler.
        SdkConfig.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String key = getMicVolumeKeyParam();
                int deflault = 100;
                Logger.d(TAG, "setMicVolume." + "volume=" + vol + ",key=" + key);
                // A normal value is saved even before init, so it is applied on the next room
                // entry through the sentinel. The sentinel itself is not saved; it reapplies the
                // stored value instead. Example: 60 is saved, a room is entered, and the SDK gets
                // 60.
                if (vol != CONSTANT_SPECIAL_VOLUME) {
                    DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).putInt(key, vol);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, vol);
                    }
                } else {
                    int volume = DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).getInt(key, deflault);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setMicVolume(mPlatformType, volume);
                    }
                }
            }
        });
    }

    /**
     * 语音音量-扬声器
     */
    public int getSpeakerVolume() {
        Logger.d(TAG, "getSpeakerVolume");
        String key = getSpeakerVolumeKeyParam();
        int deflault = 100;
        // Same storage rule as getMicVolume, using the speaker key and a default of 100.
        int volume = DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).getInt(key, deflault);
        Logger.d(TAG, "getSpeakerVolume." + "volume=" + volume + ",key=" + key);
        return volume;
    }

    public void setSpeakerVolume(final int vol) {
        Logger.d(TAG, "setSpeakerVolume.volume=" + vol);
        SdkConfig.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String key = getSpeakerVolumeKeyParam();
                int deflault = 100;
                Logger.d(TAG, "setSpeakerVolume." + "volume=" + vol + ",key=" + key);
                // Mirrors setMicVolume for the speaker: a normal value is saved and then applied
                // if initialised, and the sentinel reapplies the stored value, or 100 if none is
                // stored.
                if (vol != CONSTANT_SPECIAL_VOLUME) {
                    DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).putInt(key, vol);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, vol);
                    }
                } else {
                    int volume = DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).getInt(key, deflault);
                    if (mIsInit) {
                        OneVoiceSDK.getInstance().setSpeakerVolume(mPlatformType, volume);
                    }
                }
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 上传到媒体服
     */
    public void uploadAudioFile(final String uuid, final String filePath, final IAudioUploadCallback pCallback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "uploadAudioFile uuid = " + uuid + ", filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d(TAG, "onFail code = " + code + ", msg = " + msg);
                        if (pCallback != null) {
                            pCallback.onFail(code, "uploadAudioFile onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "uploadRecordedFilePlatform");
                        // An empty path fails with -501 before any SDK call.
                        if (TextUtils.isEmpty(filePath)) {
                            if (pCallback != null) {
                                pCallback.onFail(-501, "filePath is empty.");
                            }
                            return;
                        }
                        WMRTCErrorCode errorCode = OneVoiceSDK.getInstance().uploadRecordedFilePlatform(mPlatformType, filePath, -1);
                        if (errorCode == WMRTCErrorCode.Success) {
                            // Registered only after the SDK accepts the upload, keyed by file path
                            // so the UPLOAD_COMPLETE event can find it. Uploading the same path
                            // again before the first upload finishes replaces the entry, and the
                            // first callback is then not called.
                            mUploadCallback.put(filePath, new Pair<>(uuid, pCallback));
                        } else {
                            if (pCallback != null) {
                                pCallback.onFail(-502, "uploadRecordedFilePlatform failed.");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载，存放下载文件的路径
     */
    public void downloadAudioFile(final String uuid, final String urlPath, final String zipPath, final IAudioDownloadCallback pCallback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "downloadAudioFile uuid = " + uuid + ", downloadUrl = " + urlPath + ", savePath = " + zipPath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (pCallback != null) {
                            pCallback.onFail(code, "onFail msg = " + msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // A cached copy for this URL short-circuits the download: the caller gets
                        // success with the cached path, and no SDK call or callback entry is made.
                        String cachePath = MediaCache.getInstance().getCachedPath(urlPath);
                        Logger.d(TAG, "downloadAudioFile cachePath = " + cachePath);
                        if (!TextUtils.isEmpty(cachePath)) {
                            if (pCallback != null) {
                                pCallback.onSuccess(uuid, cachePath);
                            }
                            return;
                        }

                        // Without a URL or a save path the call fails with -501; a refused SDK
                        // download below reports the same code.
                        if (TextUtils.isEmpty(urlPath) || TextUtils.isEmpty(zipPath)) {
                            if (pCallback != null) {
                                pCallback.onFail(-501, "params error.");
                            }
                            return;
                        }
                        WMRTCErrorCode errorCode = OneVoiceSDK.getInstance().downloadRecordedFilePlatform(mPlatformType, urlPath, zipPath, -1);
                        if (errorCode == WMRTCErrorCode.Success) {
                            // Keyed by the save path, which DOWNLOAD_COMPLETE reports as
                            // file_path. A second download to the same path before the first ends
                            // replaces the entry.
                            mDownloadCallback.put(zipPath, new Pair<>(uuid, pCallback));
                        } else {
                            if (pCallback != null) {
                                pCallback.onFail(-501, "params error.");
                            }
                        }
                    }
                });
            }
        });
    }

    public void downloadAudioFile(final String uuid, final IAudioDownloadCallback pCallback) {
        // Runs on the calling thread rather than posting. After the config check it asks the
        // server for the file URL by uuid and user id, then hands off to the four-argument
        // overload.
        Logger.d(TAG, "downloadAudioFile uuid = " + uuid);
        checkGMEConfig(false, new IGMEInitCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (pCallback != null) {
                    pCallback.onFail(code, "onFail msg = " + msg);
                }
            }

            @Override
            public void onSuccess() {
                if (!TextUtils.isEmpty(uuid)) {
                    CosApi.getAssetRequestByUid(uuid, mUserId)
                            .enqueue(new HttpCallback<String>() {
                                @Override
                                public void onError(Throwable throwable) {
                                    Logger.d(TAG, "downloadAudioFile onError. ");
                                    if (pCallback != null) {
                                        pCallback.onFail(-503, "network error.");
                                    }
                                }

                                @Override
                                public void onResponse(String result) {
                                    Logger.d(TAG, "downloadAudioFile onResponse result = " + result);
                                    if (!TextUtils.isEmpty(result)) {
                                        // The anonymous TypeToken subclass keeps the generic type
                                        // BaseHttpResponse<DownloadResult> at runtime, so Gson can
                                        // parse the nested result.
                                        Type baseHttpResponseType = new TypeToken<BaseHttpResponse<DownloadResult>>() {}.getType();
                                        BaseHttpResponse<DownloadResult> baseHttpResponse = GsonUtils.fromJson2(result, baseHttpResponseType);
                                        if (baseHttpResponse != null) {
                                            // Code 0 with a URL continues to the download, and
                                            // code 0 without a URL gives -503. A non-zero code is
                                            // passed through with the server message. An empty or
                                            // unparseable body falls through to the -503 "network
                                            // error." below.
                                            if (baseHttpResponse.getCode() == 0) {
                                                if (baseHttpResponse.getResult() != null && !TextUtils.isEmpty(baseHttpResponse.getResult().getUrl())) {
                                                    String tempPath = baseHttpResponse.getResult().getUrl();
                                                    // The URL returned by the server becomes the
                                                    // download source, MediaCache builds the local save
                                                    // path from it, and the caller's uuid is carried
                                                    // through to the final callback.
                                                    downloadAudioFile(uuid, tempPath, MediaCache.getInstance().getAudioPath(tempPath), pCallback);
                                                    return;
                                                } else {
                                                    if (pCallback != null) {
                                                        pCallback.onFail(-503, "downloadAudioFile onFail. result = " + baseHttpResponse.getResult());
                                                    }
                                                }
                                            } else {
                                                if (pCallback != null) {
                                                    pCallback.onFail(baseHttpResponse.getCode(), "downloadAudioFile onFail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                                                }
                                            }
                                            return;
                                        }
                                    }
                                    if (pCallback != null) {
                                        pCallback.onFail(-503, "network error.");
                                    }
                                }
                            });
                } else {
                    if (pCallback != null) {
                        pCallback.onFail(-501, "params error.");
                    }
                }
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 语音转文字
     */
    public void recognizeAudioUrl(final String fileUrl, final IAudioRecognizeCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "recognizeAudioUrl url = " + fileUrl);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // An empty URL fails with -501 before any SDK call.
                        if (TextUtils.isEmpty(fileUrl)) {
                            if (callback != null) {
                                callback.onFail(-501, "recognizeAudioUrl fail");
                            }
                            return;
                        }

                        WMRTCErrorCode errorCode = OneVoiceSDK.getInstance().speechToTextPlatform(mPlatformType, fileUrl, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE, -1);
                        if (errorCode == WMRTCErrorCode.Success) {
                            // Keyed by the URL; SPEECH2TEXT_COMPLETE finds it through the file_id
                            // extra. Recognising the same URL twice before the first result
                            // arrives replaces the earlier callback.
                            mUploadRecognizeCallback.put(fileUrl, callback);
                        } else {
                            if (callback != null) {
                                callback.onFail(-501, "recognizeAudioUrl fail");
                            }
                        }
                    }
                });
            }
        });
    }

//-------------------------------------------------------------------------------------------------

    /**
     * 清除当前实例相关的回调
     */
    private void unregisterAudioSubDispatcher() {
        // Drops pending callbacks without notifying their owners, so waiting callers get no
        // result; the exit callback is left as it is.
        Logger.d(TAG, "unregisterAudioSubDispatcher");
        //所有回调方法
        mDownloadCallback.clear();
        mPlayCallback = null;
        mRecordingCallback = null;
        mRoomStatusCallback = null;
        mUploadCallback.clear();

        mUploadRecognizeCallback.clear();
    }

    private String getMicVolumeKeyParam() {
        // Per-role key; for example, role "r1" gives "r1_mic_volume".
        return mRoleId + "_" + CONSTANT_MIC_VOLUME;
    }

    private String getSpeakerVolumeKeyParam() {
        return mRoleId + "_" + CONSTANT_SPEAKER_VOLUME;
    }

    // 日志中不输出凭据内容
    private static String maskSecret(String value) {
        // Logs show only whether a credential is present: an empty or null value gives "", and
        // anything else gives "***".
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    /**
     * 初始化拉取配置接口
     */
    private void checkGMEConfig(boolean needInit, final IGMEInitCallback callback) {
        Logger.d(TAG, "checkGMEConfig request = " + needInit);
        boolean resetConfig;
        // Without init, all three ids must be present or the call fails with -500, and the config
        // is refetched. With init, a fetch is forced only when needInit is true.
        if (!mIsInit) {//默认尝试初始化，或者异步有关联
            if (TextUtils.isEmpty(mRoleId) || TextUtils.isEmpty(mServerId) || TextUtils.isEmpty(mUserId)) {
                if (callback != null) {
                    callback.onFail(-500, "Not init. params error. roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId);
                }
                return;
            }
            resetConfig = true;
        } else {
            resetConfig = needInit;
        }

        long currentTime = System.currentTimeMillis();
        Logger.d(TAG, "checkGMEConfig expireTime = " + expireTime + ", currentTime = " + currentTime);
        // The credentials count as expired when the stored expiry is at or before now; with
        // expireTime at 0 this holds on the first call.
        boolean needReset = expireTime <= currentTime;

        // A fetch happens when there is no authBuffer, a reset is wanted, or the credentials have
        // lapsed. Example: initialised, needInit false, authBuffer set and expiry in the future,
        // so the else branch reports success at once without a request.
        if (TextUtils.isEmpty(authBuffer) || resetConfig || needReset) {
            Logger.d(TAG, "checkGMEConfig roomId = " + mRoomId + ", sdkType = " + sdkType);
            Logger.d(TAG, "checkGMEConfig roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId);
            CosApi.getGmeConfigRequest(mRoleId, mServerId, mUserId, mRoomId, sdkType).enqueue(new HttpCallback<String>() {

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onFail(-503, throwable.getMessage());
                    }
                }
                @Override
                public void onResponse(String result) {
                    Logger.d(TAG, "checkGMEConfig onResponse result = " + result);
                    if (!TextUtils.isEmpty(result)) {
                        Type BasehttpResponse = new TypeToken<BaseHttpResponse<GMEAudioConfig>>() {}.getType();
                        BaseHttpResponse<GMEAudioConfig> baseHttpResponse = GsonUtils.fromJson2(result, BasehttpResponse);
                        if (baseHttpResponse != null) {
                            if (baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                                GMEAudioConfig config = baseHttpResponse.getResult();
                                // A usable response needs code 0, a result, a non-empty role id,
                                // and both secretId and authBuffer. Anything short of that fails
                                // with -503 or the server code and leaves the stored credentials
                                // as they were.
                                if (!TextUtils.isEmpty(mRoleId) && !TextUtils.isEmpty(config.getAuthBuffer()) && !TextUtils.isEmpty(config.getSecretId())) {
                                    secretId = config.getSecretId();
                                    authBuffer = config.getAuthBuffer();
                                    // The remaining lifetime measured on the server's own clock is
                                    // added to the local clock, so skew between the two clocks
                                    // does not matter. Example: expiredTime 1,000,600,000 and
                                    // currentTime 1,000,000,000 give an expiry 600,000 ms after
                                    // now on the local clock.
                                    expireTime = config.getExpiredTime() - config.getCurrentTime() + System.currentTimeMillis();
                                    Logger.d(TAG, "checkGMEConfig authBuffer = " + maskSecret(authBuffer));
                                    // Without init, init runs first, and on its success the key is
                                    // applied again before the caller hears success; with init,
                                    // the new key is applied directly. The return value of these
                                    // key calls is not checked here.
                                    if (!mIsInit) {
                                        init(new IAudioRoomInitCallback() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                if (callback != null) {
                                                    callback.onFail(code, msg);
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));
                                                if (callback != null) {
                                                    callback.onSuccess();
                                                }
                                            }
                                        });
                                    } else {
                                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                    return;
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-503, "config.getOpenId() = " + mRoleId
                                                + ", config.getSecretId() = " + config.getSecretId()
                                                + ", config.getAuthBuffer() = " + config.getAuthBuffer());
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFail(baseHttpResponse.getCode(), "checkGMEConfig onFail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                                }
                            }
                            return;
                        }
                    }
                    // An empty body, or one Gson cannot turn into a response, ends here with -503.
                    if (callback != null) {
                        callback.onFail(-503, "config request result is empty.");
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * 初始化
     */
    private void init(final IAudioRoomInitCallback callback) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "init. secretId = " + secretId + ", roleId = " + mRoleId);
                // Posted to the main handler. The platform comes from the stored type, and
                // setPlatform gets secretId, the fixed "wm" value, the role id, the debug flag
                // from DebugManager, and dispatcherBase as the event listener.
                PlatformType platformType = getPlatformType(type);
                WMRTCErrorCode ret = OneVoiceSDK.getInstance().setPlatform(SdkConfig.getInstance().getAppContext(),
                        platformType,
                        String.valueOf(secretId), "wm",
                        mRoleId,
                        DebugManager.getInstance().hasDebugTag(SdkConfig.getInstance().getAppContext()),
                        dispatcherBase);

                // Both setPlatform and the key must succeed before mIsInit and mPlatformType
                // change. A failed setPlatform also clears pending callbacks and reports the SDK
                // error type; a failed key gives -500 and keeps the callbacks.
                if (WMRTCErrorCode.Success == ret) {
                    Logger.d(TAG, "WMRTCErrorCode.Success");
                    if (OneVoiceSDK.getInstance().applyTranslationKeyPlatform(platformType, Base64.decode(authBuffer, Base64.DEFAULT)) == WMRTCErrorCode.Success) {
                        mIsInit = true;
                        mPlatformType = platformType;
                        Logger.d(TAG, "setPlatformInit onSuccess ");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        Logger.d(TAG, "setPlatformInit applyTranslationKeyPlatform false");
                        mIsInit = false;
                        if (callback != null) {
                            callback.onFail(-500, "authBuffer init error.");
                        }
                    }
                } else {
                    Logger.d(TAG, "setPlatformInit onFailed code = " + ret);
                    mIsInit = false;
                    unregisterAudioSubDispatcher();
                    if (callback != null) {
                        callback.onFail(ret.getErrorType(), "voice sdk init error.");
                    }
                }
            }
        });
    }

    /**
     * 根据类型值获取语音平台
     */
    private PlatformType getPlatformType(int type) {
        // Maps the stored type to a platform: -1 gives unknown, 1 to 8 give the named platforms,
        // and anything else, including the default 0, gives WMRTCDefault, the value mPlatformType
        // starts with.
        switch (type) {
            case -1:
                return PlatformType.WMRTCUnKnown;
            case 1:
                return PlatformType.WMRTCGME;
            case 2:
                return PlatformType.WMRTCTRTC;
            case 3:
                return PlatformType.WMRTCAgora;
            case 4:
                return PlatformType.WMRTCAli;
            case 5:
                return PlatformType.WMRTCNE;
            case 6:
                return PlatformType.WMRTCYoumi;
            case 7:
                return PlatformType.WMRTCGVoice;
            case 8:
                return PlatformType.WMRTCIFlyMSC;
            default:
                return PlatformType.WMRTCDefault;
        }
    }

    /**
     * Internal result of checkGMEConfig; each path through it ends in exactly one of these two
     * calls.
     */
    private static interface IGMEInitCallback {
        void onFail(int code, String msg);
        void onSuccess();
    }

    /**
     * 添加黑名单
     */
    private void addBlackList(String roleId, IAudioBlackListCallback callback) {
        // The SDK returns 0 on success; other values are passed through as the failure code.
        int result = OneVoiceSDK.getInstance().addAudioBlackList(mPlatformType, roleId);
        if (result == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(result, "addAudioBlackList onFail.");
            }
        }
    }

    /**
     * 移除黑名单
     */
    private void removeBlackList(String roleId, IAudioBlackListCallback callback) {
        // Same result rule as addBlackList: 0 means success, and any other value becomes the
        // failure code.
        int result = OneVoiceSDK.getInstance().removeAudioBlackList(mPlatformType, roleId);
        if (result == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFail(result, "removeAudioBlackList onFail.");
            }
        }
    }

//-------------------------------------------------------------------------------------------------

    // 房间切换方法
    private void switchAudioRoomStatus(final String roomId, final int roomType) {
        // Posted to the main handler. It applies the decoded authBuffer as the message key for the
        // given room, and the SDK result is not checked.
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "switchAudioRoomStatus roomId = " + roomId + ", roomType = " + roomType);
                GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                OneVoiceSDK.getInstance().applyMessageKeyPlatform(mPlatformType, roomInfo, Base64.decode(authBuffer, Base64.DEFAULT));
            }
        });
    }
}
