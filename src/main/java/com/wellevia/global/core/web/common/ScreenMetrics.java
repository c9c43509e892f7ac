/*
 * Holds one process-wide copy of the full display size in pixels and converts dp values to pixels.
 * Width and height stay 0 until updateScreenSize is called with a context, and each later call
 * overwrites them.
 */
package com.wellevia.global.core.web.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.global.base.utils.Logger2;

public class ScreenMetrics {
    private int width;
    private int height;

    private ScreenMetrics() {
    }

    /**
     * The nested holder class delays creating the instance until getInstance first runs, and JVM
     * class initialization makes that creation happen only once.
     */
    private static class ScreenMetricsHolder {
        private static final ScreenMetrics INSTANCE = new ScreenMetrics();
    }

    public static ScreenMetrics getInstance() {
        return ScreenMetricsHolder.INSTANCE;
    }

    public void updateScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            Logger2.warn("Manager is null");
            return;
        }
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas covered by system bars.
        display.getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        Logger2.info(width + "x" + height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 2 dp at
        // density 2.625 gives 5.25 + 0.5 = 5.75, which truncates to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
