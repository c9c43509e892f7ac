/*
 * Supplies web-page UI resources (view ids, strings and colors), each looked up by name through
 * ResourceLookup. Where a lookup can come up empty, a local fallback is used. Strings fall back to
 * the built-in English messages map, which is keyed by the same resource names. Colors fall back
 * to fixed hex values when the lookup gives 0, and the retry id falls back to -1.
 * createBackgroundDrawable combines the progress-bar color with the dp conversion in
 * ScreenMetrics.
 */
package com.wellevia.global.core.web.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.global.core.web.utils.ResourceLookup;

import java.util.HashMap;

public class UiResources {

    /**
     * Holds fallback text for each resource name and is filled once by the static block. getString
     * reads it only when the app's own string resource is empty or its lookup throws.
     */
    private static HashMap<String, String> messages;

    static {
        messages = new HashMap<>();
        messages.put("global_lib_wp_act_net_error", "Network exception, click retry");
        messages.put("global_lib_wp_act_net_error_tip", "Load failed, page exception");
        messages.put("global_lib_wp_act_net_error_retry", "Click retry");
        messages.put("global_lib_wp_act_net_error_close", "Close the page");
        messages.put("global_lib_wp_act_security_domain_tip", "Linked address is not a secure address, access is prohibited");
        messages.put("global_lib_wp_act_domain_invalid", "Link is not valid");
        messages.put("global_lib_wp_act_web_first_page", "It\\'s already the first page.");
        messages.put("global_lib_wp_act_web_last_page", "It\\'s the last page.");
        messages.put("global_lib_wp_act_error_function_not_exist", "This function is not implemented");
        messages.put("global_lib_wp_act_error_param", "The parameters are incorrect");
        messages.put("global_lib_wp_act_error_net", "Network exception, request failed.");
        messages.put("global_lib_wp_act_error_app_not_implement", "Function forwarding failed, the game was not implemented this function.");
        messages.put("global_lib_wp_act_error_cancel", "The user canceled the operation");
        messages.put("global_lib_wp_act_error_no_permission", "App camera permissions is not enabled, please enable it in settings");
        messages.put("global_lib_wp_act_tip_read_external_storage", "Read external storage");
        messages.put("global_lib_wp_act_tip_write_external_storage", "Write to external storage");
        messages.put("global_lib_wp_act_tip_open_camera", "Camera");
        messages.put("global_lib_wp_act_tip_open_camera_permission", "The operation requires camera permissions");
        messages.put("global_lib_wp_act_tip_read_write_storage", "The operation requires storage permissions");
        messages.put("global_lib_wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");
        messages.put("global_lib_wp_act_tip_retry_permission", "Do you want to apply for this permission again");
        messages.put("global_lib_wp_act_img_js_success", "Success");
        messages.put("global_lib_wp_act_img_js_failed", "Failed");
        messages.put("global_lib_wp_act_img_select", "Select image");
        messages.put("global_lib_wp_log_start_success", "Open Log Successfully");
        messages.put("global_lib_wp_act_tip_open_files", "Files");
    }

    /**
     * This nav id getter, and the similar getters below, return the lookup result unchanged and
     * let its exceptions through, unlike getRetryId.
     */
    public static int getNavBackId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_nav_back");
    }

    public static int getNavCloseId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_nav_close");
    }

    public static int getNavFrontId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_nav_front");
    }


    public static int getNetErrorId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_net_error");
    }

    public static int getNavOpenId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_nav_open");
    }

    public static int getNavRefreshId(Context context) {
        return ResourceLookup.getId(context, "global_lib_wp_act_nav_refresh");
    }

    /**
     * Example: if the app defines no text for global_lib_wp_act_error_cancel, the empty or failed
     * lookup falls back to "The user canceled the operation". An id found in neither place returns
     * null.
     */
    public static String getString(Context context, String id) {
        String str = "";
        try {
            str = ResourceLookup.getString(context, id);
        } catch (Exception e) {

        }
        return TextUtils.isEmpty(str) ? messages.get(id) : str;
    }

    /**
     * A result of 0 is replaced by the default gray, including the 0 left when the lookup
     * throws.
     */
    public static int getNetErrorTipColor(Context context) {
        int color = 0;
        try {
            color = ResourceLookup.getColor(context, "global_lib_wp_act_net_error_tip");
        } catch (Exception e) {
        }
        return color == 0 ? Color.parseColor("#767676") : color;
    }

    /**
     * Same rule as getNetErrorTipColor: a result of 0 gives the default blue.
     */
    public static int getProgressBarColor(Context context) {
        int pColor = 0;
        try {
            pColor = ResourceLookup.getColor(context, "global_lib_wp_act_net_progress_bar");
        } catch (Exception e) {
        }
        return pColor == 0 ? Color.parseColor("#5a90d4") : pColor;
    }

    /**
     * -1 comes back only when the lookup throws; any value the lookup returns, including its
     * result for a missing id, is passed on.
     */
    public static int getRetryId(Context context) {
        int retry = -1;
        try {
            retry = ResourceLookup.getId(context, "global_lib_wp_act_net_error_retry");
        } catch (Exception e) {
        }
        return retry;
    }

    //创建带圆角的背景
    public static Drawable createBackgroundDrawable(Context context) {
        // The corner radius is 2 dp converted to pixels, so it scales with screen density.
        float dp2 = ScreenMetrics.getInstance().dpToPx(context, 2);
        // RoundRectShape takes x and y radii for each of the four corners in turn, hence eight
        // equal values. The null inset and inner radii give a solid rounded rectangle with no
        // hole.
        float[] outerR = new float[]{dp2, dp2 , dp2, dp2, dp2, dp2, dp2, dp2};
        RoundRectShape r = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        // The fill follows getProgressBarColor, including its default when no color resource is
        // found.
        shapeDrawable.getPaint().setColor(getProgressBarColor(context));
        return shapeDrawable;
    }
}
