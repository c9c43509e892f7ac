/*
 * Reads the app's versionCode and versionName from PackageManager, and returns the string "NULL"
 * when the lookup fails.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用（游戏）版本
 */
public class AppVersionUtils {

    /**
     * 应用的 versionCode，如 "12"；取不到时为 "NULL"
     */
    public static String getAppVersionKey(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "NULL" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package whose versionName is unset also gives "NULL", the same marker used for a
        // failed lookup.
        return info == null || info.versionName == null ? "NULL" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 requests only the basic package info, which is enough for the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.e(e.toString());
            return null;
        }
    }
}
