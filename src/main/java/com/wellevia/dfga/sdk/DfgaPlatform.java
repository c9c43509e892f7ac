/*
 * Exposes the SDK through a single enum instance that forwards each API call to a DfgaImpl through
 * a logging dynamic proxy and keeps the delegate's failures from reaching the host app. Each API
 * method wraps the forwarded call in a try block. On an exception it builds a map from the call's
 * arguments and passes it to ErrorReporter with the method name, the task id as text ("-1" or
 * empty when none applies) and a numeric code per method. getDeviceInfo also checks five required
 * keys and reports an error event when any is empty. initAppInfo alone rejects a null context
 * before forwarding.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.ErrorReporter;
import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * SDK Delegate
 */
public enum DfgaPlatform implements DfgaSdkApi, IProguard {
    /**
     * 单例
     */
    INSTANCE;

    /**
     * A proxy around a DfgaImpl, created once in the constructor. The API methods below call
     * through it.
     */
    private DfgaSdkApi mDelegate;
    private static final String TAG = "---DfgaPlatform---";

    /**
     * These array literals seed the two hash sets below, which give constant-time lookups of these
     * names.
     */
    private String[] keys = new String[]{
            "uploadEvent", "uploadEventWithoutTaskId"
    };
    private String[] keysExtract = new String[]{"appList", "appIns", "appUnins"};
    private HashSet<String> keysTobeTracked = new HashSet<>(Arrays.asList(keys));
    /**
     * This set is public and mutable, so code outside the enum can read or change it.
     */
    public HashSet<String> keysTobeExtract = new HashSet<>(Arrays.asList(keysExtract));

    DfgaPlatform() {
        // Runs once when the enum constant is first initialized, so every caller shares one
        // DfgaImpl.
        mDelegate = getDelegateInstance(new DfgaImpl());
    }

    /**
     * Returns true when the map lacks any of ndid, dmd, dss, mmr or dtp, or holds an empty value
     * for one. TextUtils.isEmpty counts null as empty. Example: the empty map DfgaImpl returns
     * before a UUID exists fails all five checks, so the result is true.
     */
    private boolean checkDeviceInfo(HashMap<String, String> info) {
        String ndid = info.get("ndid"), dmd = info.get("dmd"), dss = info.get("dss"), mmr = info.get("mmr"), dtp = info.get("dtp");

        return TextUtils.isEmpty(ndid) || TextUtils.isEmpty(dmd) || TextUtils.isEmpty(dss) || TextUtils.isEmpty(mmr) || TextUtils.isEmpty(dtp);
    }

    private DfgaSdkApi getDelegateInstance(final DfgaSdkApi delegate) {
        // The proxy implements only DfgaSdkApi, so it can be cast to that interface but not to
        // DfgaImpl.
        return (DfgaSdkApi) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{DfgaSdkApi.class}, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Each call's arguments are rendered with Arrays.toString and passed to Logger.d,
                // so map contents and strings appear in that log.
                Logger.d(TAG + "invoke method: " + method.getName() + "     {args: " + Arrays.toString(args) + "}");
                // Method.invoke wraps anything DfgaImpl throws in InvocationTargetException. The
                // catch blocks below therefore receive a wrapper, and its cause chain leads to the
                // delegate's own exception.
                return method.invoke(delegate, args);
            }
        });
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> map) {
        try {
            mDelegate.addExtraDeviceInfo(context, map);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> moreInfo = new HashMap<>();
            // Code 2010 is shared by several methods in this enum, so the method name string is
            // what tells those reports apart.
            ErrorReporter.reportException(context.getApplicationContext(), "addExtraDeviceInfo", "", 2010, e, moreInfo);
        }
    }

    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Codes 1022 and 1023 separate disable failures from enable failures.
            ErrorReporter.reportException(context, "disableDataCollect", "", 1022, e, new HashMap<String, String>());
        }
    }

    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            // Passes null as the extra-info map, where most methods pass a new or filled map.
            ErrorReporter.reportException(context, "dispose", "", 1007, e, null);
        }
    }

    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportException(context, "enableDataCollect", "", 1023, e, new HashMap<String, String>());
        }
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scene, int sceneId, Map<String, String> map) {
        try {
            mDelegate.enterGameScene(context, taskId, scene, sceneId, map);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> moreInfo = new HashMap<>();
            // The scene name is the only argument copied into the report.
            moreInfo.put("scene", scene);
            ErrorReporter.reportException(context.getApplicationContext(), "enterGameScene", "", 2010, e, moreInfo);
        }
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        try {
            mDelegate.exitGameScene(context, taskId);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> moreInfo = new HashMap<>();
            ErrorReporter.reportException(context.getApplicationContext(), "exitGameScene", "", 2010, e, moreInfo);
        }
    }

    @Override
    public void gameLoginError(Context context, int taskId, String d, String errorCode, String errorMsg) {
        try {
            mDelegate.gameLoginError(context, taskId, d, errorCode, errorMsg);
        } catch (Exception e) {
            Map<String, String> moreInfo = new HashMap<>();
            // The keys tid, d, ec and em mirror the arguments. Code 1005 matches what DfgaImpl
            // passes to reportError.
            moreInfo.put("tid", String.valueOf(taskId));
            moreInfo.put("d", d);
            moreInfo.put("ec", errorCode);
            moreInfo.put("em", errorMsg);
            ErrorReporter.reportException(context, "gameLoginError", String.valueOf(taskId), 1005, e, moreInfo);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String d, String errorCode, String errorMsg) {
        try {
            mDelegate.gameUpdateError(context, taskId, d, errorCode, errorMsg);
        } catch (Exception e) {
            Map<String, String> moreInfo = new HashMap<>();
            moreInfo.put("tid", String.valueOf(taskId));
            // Here d is stored under url, while gameLoginError stores it under d.
            moreInfo.put("url", d);
            moreInfo.put("ec", errorCode);
            moreInfo.put("em", errorMsg);
            ErrorReporter.reportException(context, "gameUpdateError", String.valueOf(taskId), 1014, e, moreInfo);
        }
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo;
        try {
            // If the delegate throws, an empty map remains and the check below reports it as
            // missing data, so one failure yields both an exception report and an error event.
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            deviceInfo = new HashMap<>();
            ErrorReporter.reportException(context, "getDeviceInfo", "", 2000, e, null);
        }

        // The event uses task id -100 and code "2000". The isInit call here logs its own warning
        // when init has not run.
        if (checkDeviceInfo(deviceInfo)) {
            Map<String, String> moreInfo = new HashMap<>();
            moreInfo.put("isInit", String.valueOf(isInit()));
            moreInfo.put("deviceInfo", deviceInfo.toString());
            EventReporter.getInstance().reportErrorEvent(context, -100, "2000", "[1]getDevice device info must not be null", moreInfo);
        }
        return deviceInfo;
    }

    @Override
    public boolean hasFinishedInit() {
        try {
            // The delegate reads InitManager.isUuidReady. A false result logs a warning and is
            // returned, and an exception also yields false.
            boolean isFinished = mDelegate.hasFinishedInit();
            if (!isFinished) {
                StringUtils.getStackInfo();
                Log.w(TAG, "DfgaPlatform has still not finished init");
            }
            return isFinished;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        EmulatorInfo emulatorInfo = null;
        try {
            // If the delegate throws, this returns null, not the type 3 default that DfgaImpl
            // returns.
            emulatorInfo = mDelegate.identifyAndroidEmulator(context);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> moreInfo = new HashMap<>();
            ErrorReporter.reportException(context.getApplicationContext(), "identifyAndroidEmulator", "", 2010, e, moreInfo);
        }
        return emulatorInfo;
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        try {
            // If forwarding throws, this method does not invoke the callback, and the failure goes
            // only to ErrorReporter.
            mDelegate.identifyAndroidEmulator(context, callback);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> moreInfo = new HashMap<>();
            ErrorReporter.reportException(context.getApplicationContext(), "identifyAndroidEmulator", "", 2010, e, moreInfo);
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // This check runs before the try, so a null context throws NullPointerException to the
        // caller instead of being reported. A null config is passed on, and DfgaImpl logs it.
        Objects.requireNonNull(context, "DfgaPlatform initAppInfo: context is null!!!");
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            ErrorReporter.reportException(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Override
    public boolean isInit() {
        try {
            // Unlike hasFinishedInit, this asks InitManager.isInitialized, and the warning appends
            // the caller's stack info.
            boolean isInit = mDelegate.isInit();
            if (!isInit) {
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call" + StringUtils.getStackInfo());
            }
            return isInit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRestart(Context context) {
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            ErrorReporter.reportException(context, "onRestart", "", 2008, e, null);
        }
    }

    @Override
    public void openPrivacyModel(Context context) {
        try {
            mDelegate.openPrivacyModel(context);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportException(context, "openPrivacyModel", "", 2010, e, new HashMap<String, String>());
        }
    }

    @Override
    public void setApplication(Application context) {
        try {
            mDelegate.setApplication(context);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> moreInfo = new HashMap<>();
            // The failure is reported under the name registerActivityLifecycleCallback rather than
            // setApplication, which matters when searching reports.
            ErrorReporter.reportException(context.getApplicationContext(), "registerActivityLifecycleCallback", "", 2010, e, moreInfo);
        }
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        try {
            mDelegate.setCpuInfo(context, cpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> moreInfo = new HashMap<>();
            moreInfo.put("cpuInfo", cpuInfo);
            // CPU and GPU failures share code 1015 and differ only by the moreInfo key.
            ErrorReporter.reportException(context, "setCpuInfo", "", 1015, e, moreInfo);
        }
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        try {
            mDelegate.setGpuInfo(context, gpuInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> moreInfo = new HashMap<>();
            moreInfo.put("gpuInfo", gpuInfo);
            ErrorReporter.reportException(context, "setGpuInfo", "", 1015, e, moreInfo);
        }
    }

    @Override
    public void stopReporting(Context context, boolean ifStopReporting) {
        try {
            mDelegate.stopReporting(context, ifStopReporting);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> moreInfo = new HashMap<>();
            moreInfo.put("ifStopReporting", String.valueOf(ifStopReporting));
            // The flag is stored as the text "true" or "false" under code 1021.
            ErrorReporter.reportException(context, "stopReporting", "", 1021, e, moreInfo);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> map) {
        try {
            mDelegate.uploadEvent(context, taskId, k, map);
        } catch (Exception e) {
            // The caller's map itself is reused for the report, so after a failure it holds tid
            // and k alongside its own entries. A null map is replaced by a new one.
            Map<String, String> moreInfo = map == null ? new HashMap<String, String>() : map;
            moreInfo.put("tid", String.valueOf(taskId));
            moreInfo.put("k", k);
            ErrorReporter.reportException(context, "uploadEvent", String.valueOf(taskId), 1001, e, moreInfo);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> map, int abTestId) {
        try {
            // Reports the same way as the four-argument form. abTestId is not added to moreInfo.
            mDelegate.uploadEvent(context, taskId, k, map, abTestId);
        } catch (Exception e) {
            Map<String, String> moreInfo = map == null ? new HashMap<String, String>() : map;
            moreInfo.put("tid", String.valueOf(taskId));
            moreInfo.put("k", k);
            ErrorReporter.reportException(context, "uploadEvent", String.valueOf(taskId), 1001, e, moreInfo);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> map) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, k, map);
        } catch (Exception e) {
            Map<String, String> moreInfo = map == null ? new HashMap<String, String>() : map;
            // With no task id in hand, the report uses -1 with the same name uploadEvent and code
            // 1001 as the task-id variants.
            moreInfo.put("tid", "-1");
            moreInfo.put("k", k);
            ErrorReporter.reportException(context, "uploadEvent", "-1", 1001, e, moreInfo);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> map, int abTestId) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, k, map, abTestId);
        } catch (Exception e) {
            Map<String, String> moreInfo = map == null ? new HashMap<String, String>() : map;
            moreInfo.put("tid", "-1");
            moreInfo.put("k", k);
            ErrorReporter.reportException(context, "uploadEvent", "-1", 1001, e, moreInfo);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String d, String rc, int duration, Map<String, String> map) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, d, rc, duration, map);
        } catch (Exception e) {
            // As in uploadEvent, a non-null caller map receives tid, url, rc and d. Here d holds
            // the duration, while the argument d goes under url.
            map = map == null ? new HashMap<String, String>() : map;
            map.put("tid", String.valueOf(taskId));
            map.put("url", d);
            map.put("rc", rc);
            map.put("d", String.valueOf(duration));
            ErrorReporter.reportException(context, "uploadNetCorrect", String.valueOf(taskId), 1002, e, map);
        }
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String d, String rc, int duration, Map<String, String> map) {
        try {
            mDelegate.uploadNetCorrectWithoutTaskId(context, d, rc, duration, map);
        } catch (Exception e) {
            // Same as uploadNetCorrect, with tid -1 and task id text "-1".
            map = map == null ? new HashMap<String, String>() : map;
            map.put("tid", "-1");
            map.put("url", d);
            map.put("rc", rc);
            map.put("d", String.valueOf(duration));
            ErrorReporter.reportException(context, "uploadNetCorrect", "-1", 1002, e, map);
        }
    }

    @Override
    public void uploadNetError(Context context, int taskId, String d, String rc, String ec, String l, String lv, Map<String, String> map) {
        try {
            mDelegate.uploadNetError(context, taskId, d, rc, ec, l, lv, map);
        } catch (Exception e) {
            // Reported with code 1003. All six request fields are added to the caller's map before
            // reporting.
            map = map == null ? new HashMap<String, String>() : map;
            map.put("tid", String.valueOf(taskId));
            map.put("url", d);
            map.put("rc", rc);
            map.put("ec", ec);
            map.put("l", l);
            map.put("lv", lv);
            ErrorReporter.reportException(context, "uploadNetError", String.valueOf(taskId), 1003, e, map);
        }
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String d, String rc, String ec, String l, String lv, Map<String, String> map) {
        try {
            mDelegate.uploadNetErrorWithoutTaskId(context, d, rc, ec, l, lv, map);
        } catch (Exception e) {
            map = map == null ? new HashMap<String, String>() : map;
            // Uses tid -1, as in the other WithoutTaskId variants, and the same name and code as
            // uploadNetError.
            map.put("tid", "-1");
            map.put("url", d);
            map.put("rc", rc);
            map.put("ec", ec);
            map.put("l", l);
            map.put("lv", lv);
            ErrorReporter.reportException(context, "uploadNetError", "-1", 1003, e, map);
        }
    }
}
