/*
 * Turns on debug logging and WebView remote debugging when the device reports a Bluetooth name
 * equal to a fixed tag. applyDebugConfig is the per-WebView entry point. The first time the tag is
 * found it enables debugging and shows a toast; later calls see the static flag, set config.mDebug
 * and release ConsoleManager. initDebugLogger uses the same check to turn on logging only.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.brimemex.tool.console.ConsoleManager;

import java.util.List;

/**
 * Debug manager for enabling debug mode
 */
public class DebugManager {
    /**
     * Static and only ever set to true, so once enabled, debug stays on for the rest of the
     * process.
     */
    private static boolean debugEnabled = false;

    private DebugManager() {
    }

    public static DebugManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Check debug flag from WebView's context
     */
    private boolean checkDebugFromView(WebView webView) {
        Context context = webView.getContext();
        Context application = context.getApplicationContext();
        return hasDebugTag(application);
    }

    /**
     * Enable WebContentsDebug and Logger
     */
    private void enableDebug(WebView view, ActivityConfig config) {
        if (view == null || config == null) {
            return;
        }
        debugEnabled = true;
        config.mDebug = true;
        // setWebContentsDebuggingEnabled exists from API 19 and applies to every WebView in the
        // process; on older versions the step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        Logger.init(true);
        Context context = view.getContext();
        Toast.makeText(context,
                UiResources.getString(context, "wp_log_start_success"),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Initialize debug logger from context
     */
    public void initDebugLogger(Context context) {
        if (hasDebugTag(context)) {
            Logger.init(true);
        }
    }

    /**
     * Apply debug configuration to WebView and config
     */
    public void applyDebugConfig(WebView webView, ActivityConfig config) {
        if (webView == null || config == null) {
            return;
        }

        // Once debug is on, later WebViews skip the Bluetooth lookup and the toast.
        if (debugEnabled) {
            ConsoleManager.getInstance().release();
            config.mDebug = true;
        } else if (checkDebugFromView(webView)) {
            enableDebug(webView, config);
        }
    }

    /**
     * Check whether the debug tag is present for this device
     */
    public boolean hasDebugTag(Context context) {
        // A null or empty list counts as no tag. The match is exact and case-sensitive against
        // each name.
        List<String> list = DeviceInfoUtils.getBluetoothNames(context.getApplicationContext());
        if (list != null && !list.isEmpty()) {
            for (String item : list) {
                if ("wpactivitysdkdebugtrue".equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static final DebugManager INSTANCE = new DebugManager();
    }
}
