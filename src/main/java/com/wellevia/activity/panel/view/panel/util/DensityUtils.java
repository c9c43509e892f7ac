/*
 * Pixel helpers: converting dp to px, checking orientation, and finding the navigation bar height
 * from the display and system resources.
 */
package com.wellevia.activity.panel.view.panel.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;

import com.wellevia.activity.panel.view.panel.PanelConstants;

public class DensityUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(Context context, int dp) {
        // The int form just widens to float and uses dpToPx.
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 6 dp at density
        // 2.75 is 16.5 + 0.5 = 17.0, which becomes 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the navigation bar when the system shows one, else 0.
     */
    public static int getNavigationBarHeight(Activity activity, Window window) {
        Display display = window.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // getRealSize includes system decorations and getSize does not. When they match, no bar
        // takes up space and the method returns 0.
        if (real.equals(usable)) {
            return 0;
        }
        int id = activity.getResources().getIdentifier(PanelConstants.navigationBarHeightKey,
                PanelConstants.dimenResType, PanelConstants.androidPackage);
        // getIdentifier returns 0 when the resource is missing, and this also leads to 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
