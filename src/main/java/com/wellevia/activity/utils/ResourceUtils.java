/*
 * Resolves app resources by name in the context's own package through Resources.getIdentifier. It
 * returns raw ids, or the string or colour found under that id. The id-only getters return 0 when
 * no resource matches. getString and getColor pass that 0 on to Resources, which throws
 * Resources.NotFoundException for it.
 */
package com.wellevia.activity.utils;

import android.content.Context;

/**
 * 按名称查找资源（getIdentifier），找不到时 id 为 0
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getIdentifier(context, name, "color"));
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getRawResourceId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Alias of getId, so the name is looked up under the "id" type.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    /**
     * Also looks the name up under the "id" type, not as a resource of any other kind.
     */
    public static int getResId(Context context, String name) {
        return getId(context, name);
    }
}
