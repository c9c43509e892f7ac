/*
 * Sets up the SDK for one task config: saves it, registers the task, and starts the
 * upload-interval flow. That flow's finish callback sets up event scheduling, device parameters
 * and version uploads and, for mainland access, OAID loading. The same call resolves the device
 * UUID, whose result refreshes DeviceInfoManager and sets uuidReady. It also installs crash
 * handling, but only on the first call in the process. Both AtomicBoolean flags are static, so
 * they are shared process-wide. Several uploads fire once, gated by stored preferences or by
 * comparison with saved data.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.carsh.CrashHandler;
import com.wellevia.dfga.sdk.carsh.NativeCrashCallback;
import com.wellevia.dfga.sdk.carsh.NativeManager;
import com.wellevia.dfga.sdk.config.UploadIntervalManager;
import com.wellevia.dfga.sdk.core.track.LocalEventStore;
import com.wellevia.dfga.sdk.db.EventCounter;
import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.event.schedule.EventManager;
import com.wellevia.dfga.sdk.net.Config;
import com.wellevia.dfga.sdk.utils.AppVersionUtils;
import com.wellevia.dfga.sdk.utils.DailyCounter;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.OaidCache;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorDetector;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorInfoStore;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.wellevia.framework.base.device.OAIDSourceType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitManager {

    /**
     * Set by the first initCrashHandler call, so isInitialized means crash handling and the
     * one-time uploads have started, not that the UUID is known.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set in notifyUuid after the device info refresh, so true means the id fields in
     * DeviceInfoManager were refreshed at least once.
     */
    private static AtomicBoolean uuidReady = new AtomicBoolean(false);


    /**
     * Runs on a new thread so initCrashHandler does not wait for detection. It uploads only when
     * the collected map differs entry by entry from the saved one. Because the saved copy is
     * replaced first, an unchanged result is not sent again on the next start.
     */
    private static void uploadEmulatorInfo(final Context context, final int taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> currentEmulatorInfo = EmulatorDetector.collectEmulatorInfo(context);
                Map<String, String> saveEmulatorInfo = EmulatorInfoStore.getSavedInfo(context);
                if (!currentEmulatorInfo.equals(saveEmulatorInfo)) {
                    EmulatorInfoStore.clearSavedInfo(context);
                    EmulatorInfoStore.saveInfo(context, currentEmulatorInfo);
                    DfgaPlatform.getInstance().uploadEvent(context, taskId, "getemn", currentEmulatorInfo);
                }
            }
        }).start();
    }

    /**
     * The config is applied and stored before the upload flow starts, while onFinished runs
     * whenever UploadIntervalManager reports completion, possibly after this method returns.
     */
    public static void initSdk(final Context context, final DfgaConfig config) {
        Config.update(config);
        PreferencesTools.saveConfig(context, config);
        TaskInfoManager.getInstance().putTask(context, config);
        UploadIntervalManager.getInstance().startUpload(context, config.taskId, new UploadIntervalManager.UploadFinishListener() {
            @Override
            public void onFinished() {

                // These calls use the upload mode and device value that the upload-interval flow
                // has just settled, which is why they sit inside the callback.
                EventManager.getInstance().init(context, UploadIntervalManager.getInstance().getUploadMode());
                DeviceParamProvider.getInstance().setDeviceValue(context, UploadIntervalManager.getInstance().getDeviceValue(context));
                InitManager.uploadSdkVersions(context, config);

                // do miit load if it is on main land market
                if (config.accessType == AccessType.MAIN_LAND && !SdkStatus.getInstance().isInited()) {
                    // check if there is a cached oaid, do loading miit sdk only if there is no cached oaid
                    if (!OaidCache.getInstance(context).hasCachedOaid()) {
                        // A stored type of 0 selects MIIT and 1 selects the manufacturer source;
                        // any other value leaves the source unchanged.
                        if (PreferencesTools.getOaidType(context) == 0) {
                            DeviceUtils.setOAIDSource(OAIDSourceType.MIIT);
                        } else if (PreferencesTools.getOaidType(context) == 1) {
                            DeviceUtils.setOAIDSource(OAIDSourceType.MANUFACTURER);
                        }
                        // trigger to init miit sdk
                        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new DeviceUtils.OnGetDeviceUUIDCallback() {
                                  @Override
                                  public void onResult(String uuid) {
                                      // Refreshes the OAID cache that the hasCachedOaid check
                                      // above reads.
                                      OaidCache.getInstance(context).update();
                                  }
                              });
                    }
                }
            }
        });

        // The event count for type "1" is used only in the log line below.
        long eventCount = EventCounter.getInstance().getEventCount(context, "1");

        // UUID resolution starts right away rather than in the upload callback, so notifyUuid can
        // fire before onFinished.
        initDeviceUuid(context, config);

        // Does nothing on any call after the first, because of the initialized flag.
        initCrashHandler(context, config);

        Logger.d("---InitManager---DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s", config.taskId, config.appId, config.channelId, config.taskVersion, String.valueOf(config.accessType), String.valueOf(eventCount));
    }


    public static boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Counts become string values, e.g. {a=3} becomes {a="3"}, and are sent as one delkey event,
     * then cleared so they go out only once. An empty store sends nothing.
     */
    private static void uploadDeletedKeys(Context context, int taskId) {
        Map<String, Integer> keys = LocalEventStore.getDeletedKeys(context);
        if (keys.size() > 0) {
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, Integer> entry : keys.entrySet()) {
                data.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            DfgaPlatform.getInstance().uploadEvent(context, taskId, "delkey", data);
            LocalEventStore.clearDeletedKeys(context);
        }
    }

    /**
     * Sent when the MIIT lookup yields no usable OAID, pairing the MIIT error code with the OAID
     * value and the UUID.
     */
    private static void uploadMiitInfo(Context context, int taskId, String oaid, String uuid) {
        Map<String, String> data = new HashMap<>();
        data.put("errorCode", DeviceUtilsExtra.getCoreMiitErrorCode(context));
        data.put("cachedOaid", oaid);
        data.put("uuid", uuid);
        DfgaPlatform.getInstance().uploadEvent(context, taskId, "miitSDKInfo", data);
    }

    public static void initCrashHandler(final Context context, DfgaConfig config) {
        // compareAndSet lets only the first caller on any thread pass, so dbSize and the task id
        // below come from the first config only.
        if (!initialized.compareAndSet(false, true)) return;

        CrashHandler.getInstance().init(context);
        try {
            // Any Throwable from loading the native hook is caught and logged, which leaves the
            // Java crash handler installed.
            NativeManager.init(new NativeCrashCallback() {
                @Override
                public void onNativeCrash(String log) {
                    Logger.e("native crash:" + log);
                    int taskId = PreferencesTools.getTaskId(context);
                    EventReporter.getInstance().reportErrorEvent(context, taskId, "2011", log, new HashMap<String, String>());
                    try {
                        // Waits 3000 ms after handing the event to EventReporter before returning
                        // to the native crash path.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Throwable e) {
            Logger.d("---InitManager---catch exception when load native lib");
        }

        EventCounter.getInstance().setDbSize(context, config.dbSize);
        // upload deleted keys
        uploadDeletedKeys(context, config.taskId);
        // upload emulator info
        uploadEmulatorInfo(context, config.taskId);
        // Only creates the DailyCounter instance; the returned object is not kept.
        DailyCounter.getInstance(context);
    }

    private static void notifyUuid(Context context, DfgaConfig config, String uuid) {
        // The refresh runs before the flag is set, so anyone who sees uuidReady true also sees the
        // refreshed ids; the app callback runs last, on whatever thread delivered the UUID.
        DeviceInfoManager.getInstance().refreshDeviceInfo(context);
        uuidReady.set(true);
        if (config.onGetUUIDCallback != null) {
            config.onGetUUIDCallback.onCallback(uuid);
        }
    }

    public static boolean isUuidReady() {
        return uuidReady.get();
    }

    private static void initDeviceUuid(final Context context, final DfgaConfig config) {
        // Any access type other than MAIN_LAND takes the oversea route.
        if (config.accessType != AccessType.MAIN_LAND) {
            fetchUuidOversea(context, config);
        } else {
            fetchUuidMainland(context, config);

        }
    }

    private static void fetchUuidOversea(final Context context, final DfgaConfig config) {
        // With no adId, an existing UUID is reported at once and the async lookup still runs. Its
        // callback reports only if there was no existing UUID, and then it reports the stored UUID
        // read again, not the callback value. So notifyUuid fires once on this path.
        if (TextUtils.isEmpty(config.adId)) {
            final String exist = DeviceUtilsExtra.getExistDeviceUUID(context);
            if (!TextUtils.isEmpty(exist)) {
                notifyUuid(context, config, exist);
            }
            DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.OVERSEA, new DeviceUtils.OnGetDeviceUUIDCallback() {
                @Override
                public void onResult(String uuid) {
                    if (TextUtils.isEmpty(exist)) {
                        String e = DeviceUtilsExtra.getExistDeviceUUID(context);
                        notifyUuid(context, config, e);
                    }
                }
            });
        } else {
            // With an adId set, the UUID from getDeviceUUID_v2 is reported synchronously.
            notifyUuid(context, config, DeviceUtils.getDeviceUUID_v2(context));
        }
    }

    /**
     * Three mainland cases report getDeviceUUID_v2 at once without loading MIIT: the SDK is
     * already inited, loading is disabled by UploadIntervalManager, or an OAID is already cached.
     * Only the remaining case calls fetchUuidWithMiit.
     */
    private static void fetchUuidMainland(final Context context, final DfgaConfig config) {
        if (SdkStatus.getInstance().isInited()) {
            notifyUuid(context, config, DeviceUtils.getDeviceUUID_v2(context));
            return;
        }

        if (UploadIntervalManager.getInstance().isNotDisabled(context)) {
            // check if there is a cached oaid, do loading miit sdk only if there is no cached oaid
            if (!OaidCache.getInstance(context).hasCachedOaid()) {
                fetchUuidWithMiit(context, config);
            } else {
                notifyUuid(context, config, DeviceUtils.getDeviceUUID_v2(context));
            }
        } else {
            Logger.d("notify result directly without loading miit, due to flag STOP_TO_LOAD_MIIT_SDK has set.");
            notifyUuid(context, config, DeviceUtils.getDeviceUUID_v2(context));
        }
    }


    private static void fetchUuidWithMiit(final Context context, final DfgaConfig config) {
        if (PreferencesTools.getOaidType(context) == 0) {
            DeviceUtils.setOAIDSource(OAIDSourceType.MIIT);
        } else if (PreferencesTools.getOaidType(context) == 1) {
            DeviceUtils.setOAIDSource(OAIDSourceType.MANUFACTURER);
        }
        // The callback notifies the UUID first, then refreshes the OAID cache. An empty or "NULL"
        // OAID then sends a miitSDKInfo event; any other value leads to uploadAdStart.
        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.MAIN_LAND, new DeviceUtils.OnGetDeviceUUIDCallback() {
            @Override
            public void onResult(String uuid) {
                Logger.d("DfgaImpl#initAppInfo() tid:" + config.taskId + ", uuid:" + uuid);
                notifyUuid(context, config, uuid);
                OaidCache.getInstance(context).update();
                String oaid = DeviceUtils.getOAID(context);
                if (TextUtils.isEmpty(oaid) || "NULL".equals(oaid)) {
                    uploadMiitInfo(context, config.taskId, oaid, uuid);
                } else {
                    uploadAdStart(context, config);
                }
            }
        });
    }

    private static void uploadAdStart(Context context, DfgaConfig config) {
        // The stored flag is set after sending, so adstart goes out only while that flag is false.
        if (! PreferencesTools.isAdRecordStart(context)) {
            HashMap<String, String> mParams = new HashMap<>();
            DfgaPlatform.getInstance().uploadEvent(context, config.taskId, "adstart", mParams);
            PreferencesTools.setAdRecordStart(context, true);
        }

    }

    private static void uploadSdkVersions(Context context, DfgaConfig config) {
        // Sent only for task ids 2 and 4, only with data collection enabled, and only when the
        // stored version key differs from the current app version key. Saving the current key
        // afterwards means each app version reports once.
        if (config.taskId == 2
                || config.taskId == 4
        ) {
            if (!UploadIntervalManager.getInstance().isDataCollectEnabled(context)) return;
            String gameVersion = PreferencesTools.getGameVersionCode(context);
            if (gameVersion.equals(AppVersionUtils.getAppVersionKey(context))) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("engine", SdkVersionReader.getEngine(context));
            // Engine is always included, but the other versions are added only when non-empty.
            if (!TextUtils.isEmpty(SdkVersionReader.getActivityVersion(context))) {
                params.put("activity", SdkVersionReader.getActivityVersion(context));
            }
            if (!TextUtils.isEmpty(SdkVersionReader.getOneVersion(context))) {
                params.put("one", SdkVersionReader.getOneVersion(context));
            }
            if (!TextUtils.isEmpty(SdkVersionReader.getChatVersion(context))) {
                params.put("chat", SdkVersionReader.getChatVersion(context));
            }
            if (!TextUtils.isEmpty(SdkVersionReader.getGlobalVersion(context))) {
                params.put("global", SdkVersionReader.getGlobalVersion(context));
            }
            DfgaPlatform.getInstance().uploadEvent(context, config.taskId, "collateSdkVersions", params);
            PreferencesTools.saveVersionCode(context, AppVersionUtils.getAppVersionKey(context));
        }
    }
}
