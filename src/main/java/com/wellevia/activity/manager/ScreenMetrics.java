/*
 * Converts dp to pixels using the context's display density and caches the full physical screen
 * size. Width and height stay 0 until loadScreenSize succeeds. They are not refreshed on rotation
 * unless it is called again.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.utils.Logger;

/**
 * Screen metrics calculator for dp/px conversions
 */
public class ScreenMetrics {
    private int screenWidth;
    private int screenHeight;

    private ScreenMetrics() {
    }

    public static ScreenMetrics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Convert dp to pixels
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6.0, so 6 px.
        int pixel = (int) (dp * scale + 0.5f);
        return pixel;
    }

    /**
     * Load and cache actual screen size
     */
    public void loadScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When no WindowManager is returned, the cached sizes keep their previous values, which
        // are 0 before any successful load.
        if (windowManager == null) {
            Logger.w("Manager is null");
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas used by system bars.
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        Logger.i(screenWidth + "x" + screenHeight);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    private static class InstanceHolder {
        private static final ScreenMetrics INSTANCE = new ScreenMetrics();
    }
}
