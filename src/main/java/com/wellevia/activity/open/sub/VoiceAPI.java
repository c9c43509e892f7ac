/*
 * Exposes the voice features through one process-wide instance that forwards its calls to the
 * AudioOperationManager singleton, gated by a single initialization flag. setUp first checks that
 * the voice, GME and network classes can be loaded, and only then sets the flag and passes the
 * platform credentials plus the configured game id to the manager. Every public method except
 * getInstance and setUp checks the flag. When it is unset, methods with a callback report failure
 * through it, getters return false or -1, volume setters return false, and the remaining void
 * methods do nothing. Calls are expected in the order setUp, then room and media operations, then
 * unSetUp.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;

import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.cache.MediaCache;
import com.wellevia.activity.manager.SdkConfig;

/**
 * 提供语音功能的Api。
 * 1. 先调用{@link #setUp(String, String, String, int, IAudioRoomInitCallback)}方法进行初始化，
 * 2. 再调用{@link #enterAudioRoom(String, int, IAudioRoomCallback)}和{@link #exitAudioRoom(IAudioRoomExitCallback)}
 * 方法加入和退出语音房间。
 * 3. 调用结束之后，需要调用{@link #unSetUp()}方法进行反初始化操作。
 * 未初始化时，带回调的方法以 -500 "Not init." 回调失败。
 */
public class VoiceAPI {

    /**
     * Set once setUp finds the required modules, and volatile so a write made on the thread that
     * ran setUp is seen by threads calling the other methods. It records that the modules were
     * found, not whether the manager's platform initialization later succeeded.
     */
    private volatile boolean mIsInit = false;

    /**
     * Private so the only instance is the one held by VoiceAPIHolder.
     */
    private VoiceAPI() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this nested class is first used, which is the
     * first getInstance call, and class initialization guarantees that creation happens exactly
     * once across threads.
     */
    private static class VoiceAPIHolder {
        public static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    public static VoiceAPI getInstance() {
        return VoiceAPIHolder.INSTANCE;
    }

    /**
     * 进行语音SDK 初始化, 必须在以下所有方法前调用。缺少依赖模块时以 -505 回调失败。
     *
     * @param appId     平台Id
     * @param appKey    平台key
     * @param accountId 平台请求Id
     * @param zoneId    服务器id
     * @param callback  初始化回调
     */
    public void setUp(String appId, String appKey, String accountId, int zoneId, IAudioRoomInitCallback callback) {
        // Each lookup throws if its class cannot be loaded, so the first missing class skips the
        // remaining checks and lands in the catch below.
        try {
            Class.forName("com.wellevia.voicesdk.OneVoiceSDK");
            Class.forName("com.gme.TMG.ITMGContext");
            Class.forName("com.one.networksdk.ApiServiceManager");
        } catch (Exception exception) {
            // The callback may be null, and then the failure is silent. The flag is not set here,
            // so later calls behave as uninitialized unless an earlier setUp succeeded.
            if (callback != null) {
                callback.onFail(-505, "Module is missing.");
            }
            return;
        }
        // The flag is set before the manager reports the outcome of platform initialization, so
        // the gated methods start forwarding whatever the manager later reports through the
        // callback.
        mIsInit = true;
        // The game id comes from SdkConfig rather than from the caller.
        AudioOperationManager.getInstance().setPlatformInit(appId, appKey, accountId, zoneId, SdkConfig.getInstance().getGameId(), callback);
    }

    /**
     * 进行语音SDK反初始化
     */
    public void unSetUp() {
        // Without a successful setUp there is nothing to release, so the call does nothing.
        if (mIsInit) {
            AudioOperationManager.getInstance().unsetPlatform();
        }
    }

    /**
     * 开始录音
     *
     * @param activity 当前的activity
     * @param callback 请求回调
     */
    public void startRecording(Activity activity, boolean needCancellationDetection, IAudioRecordCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().startRecording(activity, needCancellationDetection, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 结束录音
     *
     * @param discard 是否丢弃当前语音
     */
    public void stopRecording(boolean discard) {
        // There is no callback here, so a call made before initialization is ignored without any
        // report.
        if (mIsInit) {
            AudioOperationManager.getInstance().stopRecording(discard);
        }
    }

    /**
     * 上传语音消息
     *
     * @param roomId   待发送的房间Id
     * @param fileName 上传的录音文件名
     * @param callback 请求回调
     */
    public void uploadAudioFile(String roomId, String fileName, IAudioUploadCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().uploadAudioFile(roomId, fileName, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 下载语音数据
     *
     * @param downloadURL 语音文件url
     * @param callback    请求回调
     */
    public void downloadAudioFile(String downloadURL, IAudioDownloadCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().downloadAudioFile(downloadURL, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }


    /**
     * 下载语音数据
     *
     * @param downloadURL 语音文件url
     * @param fileName    自定义文件名
     * @param callback    请求回调
     */
    public void downloadAudioFile(String downloadURL, String fileName, IAudioDownloadCallback callback) {
        if (mIsInit) {
            // The custom name is turned into a path under the media cache, and both the name and
            // that path go to the manager; the one-argument overload passes only the URL.
            String filePath = MediaCache.getInstance().getAudioPath(fileName);
            AudioOperationManager.getInstance().downloadAudioFile(fileName, downloadURL, filePath, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 播放语音数据
     *
     * @param filePath 本地语音文件路径
     * @param callback 请求回调
     */
    public void playAudioFile(String filePath, IAudioPlayCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().playAudioFile(filePath, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 暂停播放语音数据
     */
    public void pause() {
        if (mIsInit) {
            AudioOperationManager.getInstance().pause();
        }
    }

    /**
     * 恢复播放语音数据
     */
    public void resume() {
        if (mIsInit) {
            AudioOperationManager.getInstance().resume();
        }
    }

    /**
     * 获取是否开启扬声器
     */
    public boolean getLoudspeakerEnable() {
        if (mIsInit) {
            return AudioOperationManager.getInstance().getLoudspeakerEnable();
        }
        return false;
    }

    /**
     * 设置是否开启扬声器
     *
     * @param enable true： 使用扬声器，false：使用听筒
     */
    public void setLoudspeakerEnable(boolean enable) {
        if (mIsInit) {
            AudioOperationManager.getInstance().setLoudspeakerEnable(enable);
        }
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 音量
     * @return true：已设置，false：未初始化
     */
    public boolean setSpeakerVolume(int volume) {
        if (mIsInit) {
            AudioOperationManager.getInstance().setSpeakerVolume(volume);
            // True only means the value was passed on; how the manager handles the volume is not
            // reported back.
            return true;
        }
        return false;
    }

    /**
     * 获取扬声器的音量，未初始化时返回-1
     */
    public int getSpeakerVolume() {
        if (mIsInit) {
            return AudioOperationManager.getInstance().getSpeakerVolume();
        }
        return -1;
    }

    /**
     * 获取麦克风是否开启
     */
    public boolean getMicEnable() {
        if (mIsInit) {
            return AudioOperationManager.getInstance().getMicEnable();
        }
        return false;
    }

    /**
     * 设置麦克风可用状态
     *
     * @param activity 当前的activity
     * @param enable   true开启麦克风，false关闭麦克风
     * @param callback 回调
     */
    public void setMicEnable(Activity activity, boolean enable, IAudioMicCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().setMicEnable(activity, enable, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 设置麦克风音量
     *
     * @param volume 音量
     * @return true：已设置，false：未初始化
     */
    public boolean setMicVolume(int volume) {
        if (mIsInit) {
            AudioOperationManager.getInstance().setMicVolume(volume);
            // As with setSpeakerVolume, true only reports that the call was forwarded.
            return true;
        }
        return false;
    }

    /**
     * 获取麦克风的音量，未初始化时返回-1
     */
    public int getMicVolume() {
        if (mIsInit) {
            return AudioOperationManager.getInstance().getMicVolume();
        }
        return -1;
    }

    /**
     * 语音转文字，识别语音url
     *
     * @param audioUrl 待识别的url
     * @param callback 结果回调
     */
    public void recognizeAudioUrl(String audioUrl, IAudioRecognizeCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().recognizeAudioUrl(audioUrl, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 加入语音房间
     *
     * @param roomId   要加入的房间Id
     * @param roomType 要加入房间的类型
     * @param callback 加入结果的回调
     */
    public void enterAudioRoom(String roomId, int roomType, IAudioRoomCallback callback) {
        if (mIsInit) {
            // roomId and roomType are forwarded exactly as given, with no checks at this layer.
            AudioOperationManager.getInstance().enterAudioRoom(roomId, roomType, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 离开语音房间
     */
    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        if (mIsInit) {
            // Exiting is gated the same way, so before a successful setUp the callback gets -500
            // instead of the manager's result.
            AudioOperationManager.getInstance().exitAudioRoom(callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }


    /**
     * 设置角色类型
     *
     * @param audioRole 角色类型
     * @param callback  请求回调
     */
    public void setAudioRole(int audioRole, IAudioSetAudioRoleCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().setAudioRole(audioRole, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 将语音Uid加入黑名单
     * @param uid       目标用户
     * @param callback  请求回调
     */
    public void addAudioBlackList(String uid, IAudioBlackListCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().addAudioBlackList(uid, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }

    /**
     * 将Uid从黑名单中移除
     * @param uid       目标用户
     * @param callback  请求回调
     */
    public void removeAudioBlackList(String uid, IAudioBlackListCallback callback) {
        if (mIsInit) {
            AudioOperationManager.getInstance().removeAudioBlackList(uid, callback);
        } else if (callback != null) {
            callback.onFail(-500, "Not init.");
        }
    }
}
