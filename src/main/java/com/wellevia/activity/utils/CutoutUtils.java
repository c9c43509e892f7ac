/*
 * Reports whether the activity's window lays out into the short-edge display cutout.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class CutoutUtils {

    /**
     * 窗口是否设置为延伸到刘海区域（LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES）
     */
    public static boolean isCutoutModeEdges(Activity activity) {
        // The cutout mode attribute does not exist before Android P, so those devices report
        // false, as do a null activity or window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return false;
        }
        return activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
