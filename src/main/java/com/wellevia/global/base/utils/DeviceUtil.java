/*
 * Logs the device's brand, model, manufacturer, SDK level, release and package name through
 * Logger2, so output appears only while its debug switch is on.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static void printDeviceInfo(Context context) {
        Logger2.info("device: brand=" + Build.BRAND + " model=" + Build.MODEL + " manufacturer=" + Build.MANUFACTURER
                + " sdk=" + Build.VERSION.SDK_INT + " release=" + Build.VERSION.RELEASE
                + " package=" + (context != null ? context.getPackageName() : ""));
    }
}
