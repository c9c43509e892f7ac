/*
 * Applies the SDK's primary or secondary button look to a TextView, loading colors and drawables
 * by resource name, and sets whether the button can be clicked.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;

/**
 * SDK按钮样式工具类，用于设置按钮的样式
 */
public class ButtonStyleUtil {

    /**
     * SDK主按钮样式
     *
     * @param context   context
     * @param clickable 是否可点击
     */
    public static void setPrimaryButtonStyle(Context context, TextView btn, boolean clickable) {
        // The primary style uses the same white text whether or not the button is clickable, so
        // only the background drawable shows the disabled state.
        if (clickable) {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceUtil.getColorId(context, "global_lib_primary_white")));
            btn.setBackground(DrawableUtil.getDrawable(context, ResourceUtil.getDrawableId(context, "global_lib_btn_normal_selector")));
        } else {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceUtil.getColorId(context, "global_lib_primary_white")));
            btn.setBackground(DrawableUtil.getDrawable(context, ResourceUtil.getDrawableId(context, "global_lib_btn_disable_selector")));
        }
        // The styling alone does not block clicks, so the clickable flag is applied after the
        // colors and background are set.
        btn.setClickable(clickable);
    }

    /**
     * SDK次按钮样式
     *
     * @param context   context
     * @param clickable 是否可点击
     */
    public static void setSecondaryButtonStyle(Context context, TextView btn, boolean clickable) {
        // Unlike the primary style, the secondary style changes both the text color and the
        // background between the enabled and disabled states.
        if (clickable) {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceUtil.getColorId(context, "global_lib_primary_orange_tx")));
            btn.setBackground(DrawableUtil.getDrawable(context, ResourceUtil.getDrawableId(context, "global_lib_btn_white_selector")));
        } else {
            btn.setTextColor(DrawableUtil.getColor(context, ResourceUtil.getColorId(context, "global_lib_primary_gray_text")));
            btn.setBackground(DrawableUtil.getDrawable(context, ResourceUtil.getDrawableId(context, "global_lib_gray_white_bg")));
        }
        btn.setClickable(clickable);
    }
}
