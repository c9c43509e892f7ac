/*
 * Resolves colors and drawables either by resource id or by name through ResourceUtil. Resource id
 * 0 means unresolved; it becomes color 0 or a null drawable without any resource lookup. The
 * three-argument forms try skinName first and fall back to defName. getColorByName and
 * getColorOrDefault are aliases of the three-argument getColor. getDrawableByName,
 * getDrawableOrDefault and getSkinDrawable are aliases of the three-argument getDrawable.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.resource.ResourceUtil;

/**
 * 颜色与图片读取；三参数方法先取游戏提供的皮肤资源，不存在时取默认资源。
 */
public class DrawableUtil {

    public static int getColor(Context context, int resId) {
        // Color 0 is fully transparent ARGB, so a caller cannot tell a missing color from a
        // transparent one.
        return resId == 0 ? 0 : ContextCompat.getColor(context, resId);
    }

    public static int getColor(Context context, String name) {
        return getColor(context, ResourceUtil.getColorId(context, name));
    }

    public static int getColor(Context context, String skinName, String defName) {
        int id = ResourceUtil.getColorId(context, skinName);
        // Example: if skinName resolves to 0 and defName resolves, defName's color is returned. If
        // both are missing, the result is 0.
        return getColor(context, id != 0 ? id : ResourceUtil.getColorId(context, defName));
    }

    public static int getColorByName(Context context, String skinName, String defName) {
        return getColor(context, skinName, defName);
    }

    public static int getColorOrDefault(Context context, String skinName, String defName) {
        return getColor(context, skinName, defName);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Returns null for id 0, so callers must check for null before setting the drawable on a
        // view.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, ResourceUtil.getDrawableId(context, name));
    }

    public static Drawable getDrawable(Context context, String skinName, String defName) {
        int id = ResourceUtil.getDrawableId(context, skinName);
        // Uses the same fallback as the colors: the skin drawable if found, otherwise the default,
        // otherwise null.
        return getDrawable(context, id != 0 ? id : ResourceUtil.getDrawableId(context, defName));
    }

    public static Drawable getDrawableByName(Context context, String skinName, String defName) {
        return getDrawable(context, skinName, defName);
    }

    public static Drawable getDrawableOrDefault(Context context, String skinName, String defName) {
        return getDrawable(context, skinName, defName);
    }

    public static Drawable getSkinDrawable(Context context, String skinName, String defName) {
        return getDrawable(context, skinName, defName);
    }
}
