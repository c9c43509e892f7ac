/*
 * Holds shared panel settings as public static fields: a tag, keys for the keyboard height in each
 * orientation with default and maximum heights, resource names with the dimen type and android
 * package strings, and a 500 ms animation delay.
 */
package com.wellevia.activity.panel.view.panel;

public class PanelConstants {

    public static String panelTag = "Panel";
    public static String panelNameKey = "ky_panel_name";


    public static String keyboardHeightLandscapeKey = "keyboard_height_for_l";
    public static String keyboardHeightPortraitKey = "keyboard_height_for_p";
    public static float keyboardHeightDefault = 198f;
    public static float keyboardHeightMax = 230f;

    public static String statusBarHeightKey = "status_bar_height";
    public static String navigationBarHeightKey = "navigation_bar_height";
    public static String dimenResType = "dimen";
    public static String androidPackage = "android";
    public static String showNavigationBarKey = "config_showNavigationBar";
    public static long animationDelayMillis = 500;

    /**
     * Not final, so any code can change it, and every reader sees the same single value.
     */
    public static boolean keyboardVisible;
}
