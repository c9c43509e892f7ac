/*
 * Implements the SDK calls by first running the base class hook and then handing the work to
 * singleton managers. EventReporter sends events, PreferencesTools keeps persisted values,
 * DeviceParamProvider and DeviceInfoManager supply device data, and SdkStatus and InitManager hold
 * SDK state. An event is sent only when a context is present and the task id is at least 1. The
 * WithoutTaskId variants read the task id from preferences instead of taking it as an argument.
 * Emulator checks combine a persisted flag, an in-memory state and a signed network fetch.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.core.DeviceInfoManager;
import com.wellevia.dfga.sdk.core.DeviceParamProvider;
import com.wellevia.dfga.sdk.core.EmulatorStateManager;
import com.wellevia.dfga.sdk.core.ForegroundMonitor;
import com.wellevia.dfga.sdk.core.InitManager;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.SdkStatus;
import com.wellevia.dfga.sdk.core.WriteEventManager;
import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.net.EventUploader;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.net.ResponseCallback;
import com.wellevia.dfga.sdk.net.StandardBaseResult;
import com.wellevia.dfga.sdk.utils.AppContextProvider;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class DfgaImpl extends BaseDfgaSdk {

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> map) {
        super.addExtraDeviceInfo(context, map);
        // getDeviceInfo later merges these params over the device map, so a key given here
        // replaces the same key from DeviceInfoManager.
        DeviceParamProvider.getInstance().addParams(map);
    }

    @Override
    public void disableDataCollect(Context context) {
        SdkStatus.getInstance().disable();
    }

    @Override
    public void dispose(Context context) {
        super.dispose(context);
    }

    @Override
    public void enableDataCollect(Context context) {
        SdkStatus.getInstance().enable();
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scene, int scene_id, Map<String, String> values) {
        super.enterGameScene(context, taskId, scene, scene_id, values);
        // A null map is replaced so the put below cannot fail. A non-null map is the caller's own
        // object and gains the scene entry.
        values = values == null ? new HashMap<String, String>() : values;
        values.put("scene", scene);
        // This goes through the five-argument uploadEvent, so the context and taskId guard there
        // also gates this event. The scene id below is still updated when the event is dropped.
        uploadEvent(context, taskId, "enterScenarioPerformance", values, 2);
        DeviceParamProvider.getInstance().setSceneId(context, scene_id);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        super.exitGameScene(context, taskId);
        uploadEvent(context, taskId, "exitScenarioPerformance", new HashMap<>(), 2);
        // Leaving a scene restores the default scene id from UploadIntervalManager rather than
        // clearing it.
        DeviceParamProvider.getInstance().setSceneId(context, UploadIntervalManager.getInstance().getDefaultSceneId(context));
    }

    @Override
    public void gameLoginError(Context context, int taskId, String d, String errorCode, String errorMsg) {
        // The error goes to the base class with code 1005, the same code DfgaPlatform reports when
        // this call throws. The timed login event is sent only when the guard below holds.
        super.reportError(context, taskId, d, errorCode, errorMsg, "gameLoginError", 1005);
        if (context != null && taskId >= 1) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportTimedEvent(context, "login", 2, d, errorCode, errorMsg, taskId);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String d, String errorCode, String errorMsg) {
        // Follows the same pattern as gameLoginError, with code 1014 and the timed event name
        // mxsupdate.
        super.reportError(context, taskId, d, errorCode, errorMsg, "gameUpdateError", 1014);
        if (context != null && taskId >= 1) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportTimedEvent(context, "mxsupdate", 2, d, errorCode, errorMsg, taskId);
        }
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        super.getDeviceInfo(context);
        if (context == null) {
            return new HashMap<>();
        }
        HashMap<String, String> map;
        // Device data is returned only once a device UUID already exists. Before that the result
        // is an empty map, which DfgaPlatform.getDeviceInfo then reports as missing required keys.
        String uuid = DeviceUtilsExtra.getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(uuid)) {
            map = DeviceInfoManager.getInstance().getDeviceMap(context);
            // putAll overwrites existing keys. If the device map holds x=a and the provider holds
            // x=b, the result holds x=b.
            map.putAll(DeviceParamProvider.getInstance().getParams());
        } else {
            map = new HashMap<>();
        }
        return map;
    }

    @Override
    public boolean hasFinishedInit() {
        // Reports UUID readiness. This is separate from isInit, which asks InitManager whether
        // initialization ran.
        return InitManager.isUuidReady();
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Only the callback overload writes this flag, and only for a type 1 answer. So this
        // returns that stored answer, or the type 3 default when nothing is stored or the JSON
        // cannot be parsed.
        String emulatorFlag = PreferencesTools.getEmulatorFlag(context);
        if (TextUtils.isEmpty(emulatorFlag)) {
            return new EmulatorInfo(3, "");
        }
        EmulatorInfo result = JsonUtils.fromJson3(emulatorFlag, EmulatorInfo.class);
        if (result == null) {
            result = new EmulatorInfo(3, "");
        }
        return result;
    }

    @Override
    public void identifyAndroidEmulator(final Context context, final IDfgaCommonCallback<EmulatorInfo> callback) {
        super.identifyAndroidEmulator(context, callback);
        // Once the state is marked, later calls answer from memory without a network request. If
        // no info was cached, they get type 3 with an empty string.
        if (EmulatorStateManager.getInstance().isEmulator()) {
            EmulatorInfo result = EmulatorStateManager.getInstance().getEmulatorInfo();
            if (result == null) {
                result = new EmulatorInfo(3, "");
            }
            callback.onCallback(result);
            return;
        }
        ResponseCallback<String> responseCallback = new ResponseCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.d("verifyEmulator result: " + result);
                StandardBaseResult<EmulatorInfo> emulatorInfoResult = JsonUtils.fromJsonToken(result, new TypeToken<StandardBaseResult<EmulatorInfo>>() {
                });
                // A missing or unparsable response, a non-zero result or empty data marks the
                // state without storing info. Later calls then take the cached path above and get
                // type 3.
                if (emulatorInfoResult == null || emulatorInfoResult.getResult() != 0 || emulatorInfoResult.getData() == null) {
                    EmulatorStateManager.getInstance().setEmulator(true);
                    callback.onCallback(new EmulatorInfo(3, ""));
                } else {
                    // Only a type 1 answer is kept in memory and persisted for the synchronous
                    // overload. Other types go to the callback and are fetched again on the next
                    // call.
                    if (emulatorInfoResult.getData().getType() == 1) {
                        EmulatorStateManager.getInstance().setEmulator(true);
                        EmulatorStateManager.getInstance().setEmulatorInfo(emulatorInfoResult.getData());
                        PreferencesTools.saveEmulatorFlag(context, JsonUtils.toJson3(emulatorInfoResult.getData()));
                    }
                    callback.onCallback(emulatorInfoResult.getData());
                }
            }

            @Override
            public void onError(Throwable exception) {
                // Errors are only logged here, with no call to the callback.
                Logger.d("verifyEmulator error: " + exception.getMessage());
            }
        };
        EventUploader.fetchSignedData(context, responseCallback);
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        super.initAppInfo(context, config);
        AppContextProvider.init(context);
        if (config != null) {
            // Debug mode from the config is applied only while logging is not already in debug
            // mode, so a config with debugMode false cannot switch it off here.
            if (!Logger.isDebugMode()) {
                Logger.setDebug(config.debugMode);
                DeviceUtils.setDebug(config.debugMode);
            }
            // The application context is already stored above, even when these checks reject the
            // config and InitManager.initSdk is skipped.
            if (config.taskId < 1 || config.appId == 0) {
                Logger.w("---DfgaImpl---illegal param taskId = " + config.taskId + "appId = " + config.appId);
                return;
            }
            InitManager.initSdk(context, config);
        } else {
            Logger.e("---DfgaImpl---DfgaConfig can not be null");
        }
    }

    @Override
    public boolean isInit() {
        return InitManager.isInitialized();
    }

    @Override
    public void onRestart(Context context) {
        WriteEventManager.getInstance().resetWriteEvent2();
    }

    @Override
    public void openPrivacyModel(Context context) {
        // Marks SdkStatus as inited. This is separate from the InitManager state that isInit and
        // hasFinishedInit read.
        SdkStatus.getInstance().markInited();
    }

    @Override
    public void setApplication(Application context) {
        ForegroundMonitor.getInstance().init(context);
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        PreferencesTools.saveCpuInfo(context, cpuInfo);
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        PreferencesTools.saveGpuInfo(context, gpuInfo);
    }

    @Override
    public void stopReporting(Context context, boolean ifStopReporting) {
        PreferencesTools.saveOneStopReporting(context, ifStopReporting);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> map) {
        // The four-argument form sends abTestId 2, the same value the scene and net calls in this
        // class pass.
        uploadEvent(context, taskId, k, map, 2);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> map, int abTestId) {
        // The base hook receives the event before the guard, so it also sees calls that are then
        // dropped.
        super.uploadEvent(context, taskId, k, map);
        if (context != null && taskId >= 1 && !TextUtils.isEmpty(k)) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportEvent(context, taskId, k, map, abTestId);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> map) {
        uploadEventWithoutTaskId(context, k, map, 2);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> map, int abTestId) {
        // The task id comes from preferences. A stored 0 returns before the base hook runs. A
        // negative value such as -3 passes this check and reaches the base hook, and the guard
        // below then stops it.
        int reportTaskId = PreferencesTools.getReportTaskId(context);
        if (reportTaskId == 0) {
            return;
        }
        super.uploadEvent(context, reportTaskId, k, map);
        if (context != null && reportTaskId >= 1 && !TextUtils.isEmpty(k)) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportEvent(context, reportTaskId, k, map, abTestId);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String d, String rc, int duration, Map<String, String> map) {
        super.uploadNetCorrect(context, taskId, d, rc, duration, map);
        if (context != null && taskId >= 1) {// taskId入参小于1则不上报事件
            // Successful requests go through reportBusinessEvent, with the duration carried as an
            // int and abTestId fixed at 2.
            EventReporter.getInstance().reportBusinessEvent(context, taskId, d, rc, duration, map, 2);
        }
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String d, String rc, int duration, Map<String, String> map) {
        // Uses the same preference lookup and 0 check as uploadEventWithoutTaskId.
        int reportTaskId = PreferencesTools.getReportTaskId(context);
        if (reportTaskId == 0) {
            return;
        }
        super.uploadNetCorrect(context, reportTaskId, d, rc, duration, map);
        if (context != null && reportTaskId >= 1) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportBusinessEvent(context, reportTaskId, d, rc, duration, map, 2);
        }
    }

    @Override
    public void uploadNetError(Context context, int taskId, String d, String rc, String ec, String l, String lv, Map<String, String> map) {
        super.uploadNetError(context, taskId, d, rc, ec, l, lv, map);
        if (context != null && taskId >= 1) {// taskId入参小于1则不上报事件
            // Failed requests go through reportDetailedEvent, with the extra fields passed on
            // unchanged.
            EventReporter.getInstance().reportDetailedEvent(context, taskId, d, rc, ec, l, lv, map, 2);
        }
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String d, String rc, String ec, String l, String lv, Map<String, String> map) {
        // Uses the same lookup as the other WithoutTaskId methods, then follows the uploadNetError
        // path.
        int reportTaskId = PreferencesTools.getReportTaskId(context);
        if (reportTaskId == 0) {
            return;
        }
        super.uploadNetError(context, reportTaskId, d, rc, ec, l, lv, map);
        if (context != null && reportTaskId >= 1) {// taskId入参小于1则不上报事件
            EventReporter.getInstance().reportDetailedEvent(context, reportTaskId, d, rc, ec, l, lv, map, 2);
        }
    }

}
