/*
 * Applies the immersive system-bar flags from SdkOptions to an Activity's window. setupWindow does
 * this only when the SdkOptions switch is on, and adjustWindow does it regardless of the switch.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;

public class ActivityUtils {

    /** 按 SdkOptions 开关设置 SDK 页面窗口 */
    public static void setupWindow(Activity activity) {
        if (SdkOptions.isEnabled()) {
            adjustWindow(activity);
        }
    }

    /** 隐藏导航栏（沉浸式） */
    public static void adjustWindow(Activity activity) {
        // A null Activity or a null window is silently skipped.
        if (activity != null && activity.getWindow() != null) {
            SdkOptions.applyImmersive(activity.getWindow());
        }
    }
}
