/*
 * Maps resource names to ids in the app's own package, one method per resource type. The
 * id-returning methods give 0 on a miss, so callers can test for it. getString is the one method
 * that resolves the value itself.
 */
package com.wellevia.global.base.resource;

import android.content.Context;

/**
 * 按名称查找资源（getIdentifier），找不到时返回 0。
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // A null context or name yields 0 instead of reaching the Resources lookup.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** 经由 context 的 Resources 读取，语言与服务器下发的文案覆盖均生效 */
    public static String getString(Context context, String name) {
        // A missing name gives id 0, and Resources.getString(0) throws
        // Resources.NotFoundException, so this method fails instead of returning null.
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    public static String getResString(Context context, String name) {
        return getString(context, name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * getViewId, getResId and getResourceId are aliases that look up type "id" only.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getResId(Context context, String name) {
        return getId(context, name);
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
