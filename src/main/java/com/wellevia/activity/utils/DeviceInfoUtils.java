/*
 * Reads device and app facts from Android system services for reporting: the OS release, the app
 * version name, memory sizes in megabytes and Bluetooth device names. The memory getters share one
 * MemoryInfo helper, and the text variants only stringify the numeric results.
 */
package com.wellevia.activity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns "" for a null context or when the package lookup fails; the package name comes from
     * getPackageName2.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName2(context), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Shifting right by 20 divides by 1,048,576 and truncates, so 3,221,225,472 available bytes
     * give 3072.
     */
    public static long getAvailableMemoryMb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        long availMem = memoryInfo.availMem;
        return availMem >> 20;
    }

    public static String getAvailableMemoryText(Context context) {
        return String.valueOf(getAvailableMemoryMb(context));
    }

    /**
     * Returns -1 below API 16, where MemoryInfo.totalMem is unavailable, and getTotalMemoryText
     * then yields "-1".
     */
    public static long getTotalMemoryMb(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            long totalMem = getMemoryInfo(context).totalMem;
            return totalMem >> 20;
        } else {
            return -1;
        }
    }

    public static String getTotalMemoryText(Context context) {
        return String.valueOf(getTotalMemoryMb(context));
    }

    /**
     * Fills a fresh MemoryInfo from ActivityManager; the context must be non-null and must supply
     * the activity service.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getPackageName2(Context context) {
        if (context == null) {
            return "";
        }
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Collects up to two non-empty names for the "bluetooth_name" key. The Secure setting is read
     * only when the app targets an SDK below 32, then the System setting is read. Both are added
     * even if they are equal, and an empty list means neither was set.
     */
    public static List<String> getBluetoothNames(final Context context) {
        List<String> result = new ArrayList<>();
        String key = "bluetooth_name";
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < 32) {
            if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), key))) {
                result.add(Settings.Secure.getString(context.getContentResolver(), key));
            }
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), key))) {
            result.add(Settings.System.getString(context.getContentResolver(), key));
        }
        return result;
    }
}
