/*
 * Detects whether Google Play services or Huawei's account package is installed by asking
 * PackageManager for its package info.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ServiceSupportUtil {

    public static boolean isSupportGms(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    public static boolean isSupportHms(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    private static boolean isInstalled(Context context, String pkg) {
        if (context == null) {
            return false;
        }
        try {
            // A null context or NameNotFoundException gives false. Any other exception is not
            // caught here.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
