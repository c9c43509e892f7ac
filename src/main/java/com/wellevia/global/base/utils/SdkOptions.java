/*
 * Keeps one static switch for hiding the navigation bar and applies it to windows. For a dialog
 * the calls run as setupWindowBeforeShow, then show, then setupWindowAfterShow, then
 * finishWindowSetup. This order makes the window focusable again only after the immersive flags
 * are set. Every step does nothing while the switch is off.
 */
package com.wellevia.global.base.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK 窗口是否隐藏导航栏（沉浸式）。
 */
public class SdkOptions {
    /**
     * Defaults to false, so windows keep their system bars until setEnabled(true) is called.
     */
    private static boolean sHideNavBar = false;

    public static void setEnabled(boolean hideNavBar) {
        sHideNavBar = hideNavBar;
    }

    public static boolean isEnabled() {
        return sHideNavBar;
    }

    /** show 之前：不抢焦点，避免弹窗时系统栏闪出 */
    public static void setupWindowBeforeShow(Window window) {
        if (window != null && sHideNavBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void setupWindowAfterShow(Window window) {
        if (window != null && sHideNavBar) {
            applyImmersive(window);
        }
    }

    public static void finishWindowSetup(Window window) {
        if (window != null && sHideNavBar) {
            // If this is skipped, the window stays unfocusable and cannot take key input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    static void applyImmersive(Window window) {
        // IMMERSIVE_STICKY keeps the bars hidden and shows them only briefly after a swipe. The
        // LAYOUT flags let content draw under the bars so the layout does not jump when they
        // appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
