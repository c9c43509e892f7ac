/*
 * Process-wide store for extra device parameters and the current scene id, plus a repeating timer
 * on the main looper that triggers deviceBaseData reports. addParams and getParams share one map
 * under the instance lock. setDeviceValue starts the timer once and later only changes its period.
 * getDeviceParams builds a new snapshot map on each call, and EventReporter can use it when it
 * reports.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.dfga.sdk.event.queue.EventReporter;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.HardwareInfo;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 额外设备信息、当前场景，以及定时的设备基础数据上报（deviceBaseData）
 */
public class DeviceParamProvider {

    /**
     * Guarded by the instance lock; only the synchronized addParams and getParams touch it.
     */
    private final Map<String, String> params = new HashMap<>();
    private volatile int sceneId;
    /**
     * Bound to the main looper, so the report task always runs on the main thread, whichever
     * thread started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null once started, which marks the timer as running; it is never cleared, so the timer
     * runs for the life of the process.
     */
    private Runnable reportTask;
    private long intervalMillis;

    public static DeviceParamProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Merges into the existing entries; a repeated key replaces its old value, and a null map is
     * ignored.
     */
    public synchronized void addParams(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    /**
     * Returns a copy so callers can read or change it without holding the lock or altering shared
     * state.
     */
    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public void setSceneId(Context context, int sceneId) {
        // Volatile write, so a later getDeviceParams on the timer thread sees the new scene; the
        // context is not used.
        this.sceneId = sceneId;
    }

    /**
     * 按服务器下发的间隔（秒）定时上报 deviceBaseData；首次在一个间隔后。
     * 小于等于 0 时不上报；再次调用只更新间隔。
     */
    public synchronized void setDeviceValue(Context context, int seconds) {
        Logger.d("---DeviceParamProvider--- device send interval = " + seconds);
        if (seconds <= 0) {
            return;
        }
        // Uses long math, so a large value such as 3,000,000 seconds gives 3,000,000,000 ms
        // without int overflow; 30 seconds gives 30000.
        intervalMillis = seconds * 1000L;
        if (reportTask != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        reportTask = new Runnable() {
            @Override
            public void run() {
                EventReporter.getInstance().reportDeviceBaseData(appContext);
                // Reposts with the current intervalMillis, so a later call changing 30 to 60
                // seconds takes effect after the next run, not at once.
                handler.postDelayed(this, intervalMillis);
            }
        };
        handler.postDelayed(reportTask, intervalMillis);
    }

    /**
     * deviceBaseData 的内容：场景、进程与电池状态
     */
    public Map<String, String> getDeviceParams(Context context) {
        Map<String, String> data = new HashMap<>();
        data.put("sid", String.valueOf(sceneId));
        // Trimmed because the raw readings can carry surrounding whitespace; the three values
        // after it are stored untrimmed.
        data.put("vms", DeviceInfoUtils.getVmSize().trim());
        data.put("thc", DeviceInfoUtils.getThreadCount().trim());
        data.put("thm", DeviceInfoUtils.getThreadsMax());
        data.put("mof", DeviceInfoUtils.getMaxOpenFiles());
        data.put("ofc", DeviceInfoUtils.getOpenFdCount());
        // Battery readings are wrapped so that a failure keeps the keys already added, and the map
        // is still returned without bat, chg or btp.
        try {
            data.put("bat", String.valueOf(HardwareInfo.getBatteryLevel(context)));
            data.put("chg", HardwareInfo.isCharging(context) ? "1" : "0");
            data.put("btp", String.valueOf(HardwareInfo.getBatteryTemperature(context)));
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return data;
    }

    private static class InstanceHolder {
        private static final DeviceParamProvider INSTANCE = new DeviceParamProvider();
    }
}
