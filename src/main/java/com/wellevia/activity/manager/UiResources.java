/*
 * Looks up strings, colors and drawable ids by resource name through ResourceUtils, with built-in
 * fallbacks. getString falls back to an English default table when the resource is missing, empty
 * or the lookup throws. The color getters fall back to fixed hex colors, and the drawable getters
 * return ResourceUtils's result as is. createRoundRectBackground combines ScreenMetrics and the
 * progress bar color into a rounded drawable.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResourceUtils;

import java.util.HashMap;

/**
 * UI resources loader with fallback support
 */
public class UiResources {
    /**
     * Keys with no entry here make getString return null when the resource is also absent.
     */
    private static HashMap<String, String> defaultStrings = new HashMap<>();

    static {
        defaultStrings.put("wp_act_net_error", "Network exception, click retry");
        defaultStrings.put("wp_act_net_error_tip", "Load failed, page exception");
        defaultStrings.put("wp_act_net_error_retry", "Click retry");
        defaultStrings.put("wp_act_net_error_close", "Close the page");
        defaultStrings.put("wp_act_security_domain_tip", "Linked address is not a secure address, access is prohibited");
        defaultStrings.put("wp_act_domain_invalid", "Link is not valid");
        defaultStrings.put("wp_act_web_first_page", "It\\'s already the first page.");
        defaultStrings.put("wp_act_web_last_page", "It\\'s the last page.");

        defaultStrings.put("wp_act_error_function_not_exist", "This function is not implemented");
        defaultStrings.put("wp_act_error_param", "The parameters are incorrect");
        defaultStrings.put("wp_act_error_net", "Network exception, request failed.");
        defaultStrings.put("wp_act_error_app_not_implement", "Function forwarding failed, the game was not implemented this function.");
        defaultStrings.put("wp_act_error_cancel", "The user canceled the operation");
        defaultStrings.put("wp_act_error_no_permission", "App camera permissions is not enabled, please enable it in settings");

        defaultStrings.put("wp_act_tip_read_external_storage", "Read external storage");
        defaultStrings.put("wp_act_tip_write_external_storage", "Write to external storage");
        defaultStrings.put("wp_act_tip_open_camera", "Camera");
        defaultStrings.put("wp_act_tip_open_camera_permission", "The operation requires camera permissions");
        defaultStrings.put("wp_act_tip_read_write_storage", "The operation requires storage permissions");
        defaultStrings.put("wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");
        defaultStrings.put("wp_act_tip_retry_permission", "Do you want to apply for this permission again");

        defaultStrings.put("wp_act_img_js_success", "Success");
        defaultStrings.put("wp_act_img_js_failed", "Failed");

        defaultStrings.put("wp_act_img_select", "Select image");
        defaultStrings.put("wp_log_start_success", "Open Log Successfully");


        defaultStrings.put("wp_act_tip_open_files", "Files");
        defaultStrings.put("wp_act_tip_open_type_camera", "Camera");
    }

    public static int getNavBackId(Context context) {
        // No try/catch here, so an exception from getDrawableId reaches the caller, unlike in
        // getNetErrorRetryId.
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_nav_back"));
        return resId;
    }

    public static String getString(Context context, String key) {
        String string = "";
        // Any exception is treated like a missing resource. For example, with no wp_act_error_net
        // resource the call returns "Network exception, request failed.", and for a key missing
        // from both places it returns null.
        try {
            string = ResourceUtils.getString(context, key);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(string)) {
            return defaultStrings.get(key);
        }
        return string;
    }

    public static int getNavCloseId(Context context) {
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_nav_close"));
        return resId;
    }

    public static int getNavForwardId(Context context) {
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_nav_front"));
        return resId;
    }

    public static int getNetErrorId(Context context) {
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_net_error"));
        return resId;
    }

    public static int getNavOpenId(Context context) {
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_nav_open"));
        return resId;
    }

    public static int getNavRefreshId(Context context) {
        int resId = ResourceUtils.getDrawableId(context, ("wp_act_nav_refresh"));
        return resId;
    }

    public static int getNetErrorTipColor(Context context) {
        int resColor = 0;
        try {
            resColor = ResourceUtils.getColor(context, ("wp_act_net_error_tip"));
        } catch (Exception e) {

        }
        // A value of 0 is replaced by the default, including the 0 left when the lookup
        // throws.
        if (resColor == 0) {
            resColor = Color.parseColor("#767676");
        }
        return resColor;
    }

    /**
     * 获取进度条背景色
     */
    public static int getProgressBarColor(Context context) {
        // Same rule as the error tip color: a missing resource, a thrown lookup and a color
        // resource whose value is 0 (fully transparent) all give the default.
        int resColor = 0;
        try {
            resColor = ResourceUtils.getColor(context, ("wp_act_net_progress_bar"));
        } catch (Exception e) {

        }
        if (resColor == 0) {
            resColor = Color.parseColor("#5a90d4");
        }
        return resColor;
    }

    public static int getNetErrorRetryId(Context context) {
        // -1 is returned only when the lookup throws; otherwise the value is whatever
        // getDrawableId returns.
        int resId = -1;
        try {
            resId = ResourceUtils.getDrawableId(context, ("wp_act_net_error_retry"));
        } catch (Exception e) {

        }
        return resId;
    }

    /**
     * 创建圆角矩形背景
     * 进度条
     */
    public static Drawable createRoundRectBackground(Context context) {
        // 2 dp is rounded to whole pixels and then used as both the x and y radius of every
        // corner; at density 3 each radius is 6 px.
        int radius = ScreenMetrics.getInstance().dpToPx(context, 2);

        // 左上，右上，右下，左下
        float[] outerRadii = {
                radius, radius,     // 左上角
                radius, radius,     // 右上角
                radius, radius,     // 右下角
                radius, radius      // 左下角
        };

        // 创建圆角矩形
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        // With null inset and inner radii the shape is a solid filled rounded rectangle.
        // ShapeDrawable has no intrinsic size here, so it takes the bounds the view gives it.
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        Paint paint = shapeDrawable.getPaint();

        // 设置背景色
        paint.setColor(getProgressBarColor(context));

        return shapeDrawable;
    }
}
