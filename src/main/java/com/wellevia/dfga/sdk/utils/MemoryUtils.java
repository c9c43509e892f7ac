/*
 * Gives device memory and model fields. Total memory comes from ActivityManager and falls back to
 * 0 when the call fails. Brand, model and OS release are read straight from Build.
 */
package com.wellevia.dfga.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * 内存与机型信息（DFGA 设备信息和 APJ 请求参数共用）
 */
public class MemoryUtils {

    /**
     * 总内存（字节），取不到时为 0
     */
    public static long getTotalMemory(Context context) {
        try {
            // A null system service makes getMemoryInfo throw, and the catch turns that into 0.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            Logger.e(e.toString());
            return 0;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
