/*
 * Stores SDK settings, per-task identifiers and device details in one private SharedPreferences
 * file named "PreferencesTools", through static save/get pairs that all open the file through
 * prefs() and write through editor(). Task data is stored under keys that end in the task id, so
 * several tasks can be kept side by side. getTaskInfo rebuilds a task from its three keyed values,
 * and getReportTaskId picks which stored task to report under. saveConfig passes one DfgaConfig to
 * the individual setters, and the ad id is also copied into CacheUtils so getAdId can fall back to
 * it.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.utils.CacheUtils;

public class PreferencesTools {

    private static long lastTimestamp;

    private static String adRecordStartKey = "dfga_is_record_ad_start";
    private static String gameVersionCodeKey = "game_version_code";
    public static String oaidTypeKey = "PREFERENCE_GAME_OAID_TYPE";
    public static String emulatorIdentifyKey = "PREFERENCE_IDENTIFY_EMULATOR";


    /**
     * Every getter and setter in this class reaches the store through here, so the file name and
     * private mode are set in one place.
     */
    private static synchronized SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PreferencesTools", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor; puts chained on it only take effect once the chain ends in
     * commit() or apply().
     */
    private static synchronized SharedPreferences.Editor editor(Context context) {
        return prefs(context).edit();
    }

    /**
     * Records tid as the current task id and writes the app id, channel id and version under keys
     * ending in tid, all in one editor batch; for tid 4 the keys are "task_app_id_4",
     * "task_channel_id_4" and "task_task_version_4". apply() writes to disk in the background but
     * updates the in-memory preferences at once, so an immediate getTaskInfo already sees the new
     * values.
     */
    public static synchronized void saveTaskInfo(Context context, TaskInfo taskInfo) {
        int tid = taskInfo.getTaskId();
        editor(context).putInt("preference_task_id", tid)
                .putInt(appIdKey(tid), taskInfo.getAppId())
                .putInt(taskChannelKey(tid), taskInfo.getChannelId())
                .putString(taskVersionKey(tid), taskInfo.getTaskVersion())
                .apply();
    }

    /**
     * Returns the tid of the most recent saveTaskInfo call, or 0 if none was saved.
     */
    public static synchronized int getTaskId(Context context) {
        return prefs(context).getInt("preference_task_id", 0);
    }


    /**
     * A tid that was never saved still yields a TaskInfo, not null, with app id 0, channel id 0
     * and an empty version.
     */
    public static synchronized TaskInfo getTaskInfo(Context context, int tid) {
        return new TaskInfo().setAppId(PreferencesTools.getTaskAppId(context, tid)).setChannelId(PreferencesTools.getTaskChannelId(context, tid)).setTaskVersion(PreferencesTools.getTaskVersion(context, tid)).setTaskId(tid);
    }

    public static synchronized int getTaskAppId(Context context, int tid) {
        return prefs(context).getInt(appIdKey(tid), 0);
    }

    public static synchronized int getTaskChannelId(Context context, int tid) {
        return prefs(context).getInt(taskChannelKey(tid), 0);
    }

    public static synchronized String getTaskVersion(Context context, int tid) {
        return prefs(context).getString(taskVersionKey(tid), "");
    }


    private static String appIdKey(int tid) {
        return "task_app_id_" + tid;
    }

    private static String taskChannelKey(int tid) {
        return "task_channel_id_" + tid;
    }

    private static String taskVersionKey(int tid) {
        return "task_task_version_" + tid;
    }

    /**
     * Returns 3 until saveIntervalTime stores a value; the monitor and device-send intervals below
     * default to 60 and 30 in the same way.
     */
    public static synchronized int getIntervalTime(Context context) {
        return prefs(context).getInt("preference_interval_time", 3);
    }

    public static synchronized void saveIntervalTime(Context context, int interval) {
        editor(context).putInt("preference_interval_time", interval).commit();
    }


    public static synchronized int getMonitorIntervalTime(Context context) {
        return prefs(context).getInt("preference_monitor_interval_time", 60);
    }

    public static synchronized void saveMonitorIntervalTime(Context context, int interval) {
        editor(context).putInt("preference_monitor_interval_time", interval).commit();
    }

    public static synchronized int getDeviceSendInterval(Context context) {
        return prefs(context).getInt("preference_device_send_interval_time", 30);
    }

    public static synchronized void saveDeviceSendInterval(Context context, int interval) {
        editor(context).putInt("preference_device_send_interval_time", interval).commit();
    }

    /**
     * Defaults to true, so the check stays on until a zero switch value is saved.
     */
    public static synchronized boolean isCollateSdkVersion(Context context) {
        return prefs(context).getBoolean("preference_collate_sdk_version", true);
    }

    /**
     * Any non-zero switchValue stores true and only 0 stores false; for example, 2 stores true.
     */
    public static synchronized void saveCollateSdkVersion(Context context, int switchValue) {
        editor(context).putBoolean("preference_collate_sdk_version", switchValue != 0).commit();
    }

    public static synchronized int getPiece(Context context) {
        return prefs(context).getInt("preference_piece", 0);
    }

    public static synchronized void savePiece(Context context, int piece) {
        editor(context).putInt("preference_piece", piece).commit();
    }

    public static synchronized int getMonitorPiece(Context context) {
        return prefs(context).getInt("preference_monitor_piece", 0);
    }

    public static synchronized void saveMonitorPiece(Context context, int piece) {
        editor(context).putInt("preference_monitor_piece", piece).commit();
    }

    public static synchronized void saveVersionCode(Context context, String versionCode) {
        editor(context).putString(gameVersionCodeKey, versionCode).commit();
    }

    public static synchronized String getGameVersionCode(Context context) {
        return prefs(context).getString(gameVersionCodeKey, "");
    }


    /**
     * A zero id is ignored and leaves the earlier value in place, so getOneAppId keeps returning
     * -1 until a non-zero id has been saved.
     */
    public static synchronized void saveOneAppId(Context context, int oneAppId) {
        if (oneAppId == 0) {
            return;
        }
        editor(context).putInt("dfga_one_app_id", oneAppId).commit();
    }

    /**
     * Same zero skip as saveOneAppId, so getOneMediaId returns -1 until a non-zero media id is
     * stored.
     */
    public static synchronized void saveOneMediaId(Context context, int oneMediaId) {
        if (oneMediaId == 0) {
            return;
        }
        editor(context).putInt("dfga_one_media_id", oneMediaId).commit();
    }

    public static void saveOneStopReporting(Context context,
                                            boolean oneStopRep) {
        editor(context).putBoolean("dfga_one_stop_reporting", oneStopRep).commit();
    }

    public static boolean isOneStopReporting(Context context) {
        return prefs(context).getBoolean("dfga_one_stop_reporting", false);
    }

    public static int getOaidType(Context context) {
        return prefs(context).getInt(oaidTypeKey, -1);
    }



    /**
     * The int parameter is unboxed, so a null oaidType throws NullPointerException; getOaidType
     * returns -1 until a value is saved.
     */
    public static void saveOaidType(Context context,
                                    Integer oaidType) {
        editor(context).putInt(oaidTypeKey, oaidType).commit();
    }

    /**
     * An empty or null cid is stored as the literal "NULL", the same value getOneCid returns when
     * nothing was saved, so readers see both cases alike; saveEid follows the same rule.
     */
    public static void saveCid(Context context, String cid) {
        editor(context).putString("dfga_one_cid",
                TextUtils.isEmpty(cid) ? "NULL" : cid).commit();
    }


    public static void saveEid(Context context, String eid) {
        editor(context).putString("dfga_one_eid", TextUtils.isEmpty(eid) ? "NULL" : eid).commit();
    }

    /**
     * A null platform is skipped and leaves any earlier value, so getOnePlatform returns null only
     * if none was ever stored; an empty string is stored as it is.
     */
    public static synchronized void savePlatform(Context context, String platform) {
        if (platform == null) {
            return;
        }
        editor(context).putString("dfga_one_platform", platform).commit();
    }

    public static synchronized int getOneAppId(Context context) {
        return prefs(context).getInt("dfga_one_app_id", -1);
    }

    public static synchronized int getOneMediaId(Context context) {
        return prefs(context).getInt("dfga_one_media_id", -1);
    }

    public static String getOneCid(Context context) {
        return prefs(context).getString("dfga_one_cid", "NULL");
    }

    public static String getOneEid(Context context) {
        return prefs(context).getString("dfga_one_eid", "NULL");
    }

    public static synchronized String getOnePlatform(Context context) {
        return prefs(context).getString("dfga_one_platform", null);
    }

    public static synchronized boolean isAdRecordStart(Context context) {
        return prefs(context).getBoolean(adRecordStartKey, false);
    }

    public static synchronized void setAdRecordStart(Context context, boolean isAdRecordStart) {
        editor(context).putBoolean(adRecordStartKey, isAdRecordStart).commit();
    }


    /**
     * Calls each setter in turn, so the skips in saveOneAppId, saveOneMediaId and savePlatform
     * leave earlier stored values in place for zero ids and a null platform, while adId, afId, cid
     * and eid are overwritten even when empty.
     */
    public static synchronized void saveConfig(Context context, DfgaConfig dfgaConfig) {
        Logger.e("PreferencesTools", "init() dfgaConfig: " + dfgaConfig);
        saveAdId(context, dfgaConfig.adId);
        saveAfId(context, dfgaConfig.afId);
        saveOneAppId(context, dfgaConfig.oneAppId);
        savePlatform(context, dfgaConfig.platform);
        saveOneMediaId(context, dfgaConfig.mediaId);
        saveCid(context, dfgaConfig.cid);
        saveEid(context, dfgaConfig.eid);
    }

    /**
     * 保存 adId，为空时保存空字符串
     */
    public static void saveAdId(Context context, String adId) {
        // Empty or null becomes "", so the key is present after any call; getAdId returns "NULL"
        // only when saveAdId was never called.
        editor(context).
                putString("preference_ad_id", TextUtils.isEmpty(adId) ? "" : adId).commit();
        //同时存到 CacheUtils
        CacheUtils.setAdid(context, TextUtils.isEmpty(adId) ? "" : adId);
    }

    /**
     * 保存 AFID，为空时保存空字符串
     */
    public static void saveAfId(Context context, String afId) {
        // Empty input is stored as "", so after any save getAfId returns that value instead of its
        // "NULL" default.
        editor(context).putString("preference_af_id", TextUtils.isEmpty(afId) ? "" : afId).commit();
    }

    /**
     * 获取 AFID，未保存时返回 "NULL"
     */
    public static String getAfId(Context context) {
        return prefs(context).getString("preference_af_id", "NULL");
    }

    public static String getAdId(Context context) {
        // Gives "NULL" when saveAdId was never called; after an empty save the stored value is "",
        // and that is the value the check below tests.
        String adId = prefs(context).getString("preference_ad_id", "NULL");
        //SP 中取不到再到 CacheUtils 拿
        if (StringUtils.isNullOrEmpty(adId)) {
            adId = CacheUtils.getAdid(context);
        }
        return adId;
    }

    /**
     * Empty or null is stored as ""; getCpuInfo returns "NULL" only while nothing has been saved,
     * and the GPU pair below works the same way.
     */
    public static void saveCpuInfo(Context context, String cpuInfo) {
        editor(context).putString("preference_cpu_info", TextUtils.isEmpty(cpuInfo) ? "" : cpuInfo)
                .commit();
    }

    public static void saveGpuInfo(Context context, String cpuInfo) {
        editor(context).putString("preference_gpu_info", TextUtils.isEmpty(cpuInfo) ? "" : cpuInfo)
                .commit();
    }

    public static void saveEmulatorFlag(Context context, String ret){
        // Stores ret as given, with no empty-value handling; getEmulatorFlag returns "" when no
        // value is present.
        editor(context).putString(emulatorIdentifyKey, ret).commit();
    }


    public static String getCpuInfo(Context context) {
        return prefs(context).getString("preference_cpu_info", "NULL");
    }

    public static String getGpuInfo(Context context) {
        return prefs(context).getString("preference_gpu_info", "NULL");
    }

    public static String getEmulatorFlag(Context context) {
        return prefs(context).getString(emulatorIdentifyKey, "");
    }

    /**
     * 获取应该使用的 taskId：优先 4，其次 2，都没有 appId 时返回 0
     */
    public static int getReportTaskId(Context context) {
        // Task 4 takes precedence over task 2 whenever both have a non-zero app id; app ids 0 for
        // task 4 and 7 for task 2 give 2, and zeros for both give 0. No other tids are checked.
        if (PreferencesTools.getTaskAppId(context, 4) != 0) {
            return 4;
        } else if (PreferencesTools.getTaskAppId(context, 2) != 0) {
            return 2;
        }
        return 0;
    }
}
