/*
 * Checks for landscape orientation from the context's configuration, and whether an Activity still
 * needs immersive adjustment: it must be non-null, not finishing, and the SdkOptions switch must
 * be on.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 开启隐藏导航栏时需要调整窗口 */
    public static boolean needsAdjust(Activity activity) {
        return activity != null && !activity.isFinishing() && SdkOptions.isEnabled();
    }
}
