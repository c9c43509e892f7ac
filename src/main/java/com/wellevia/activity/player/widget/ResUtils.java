/*
 * Resolves resources by name at runtime through the package's identifier table, and assigns view
 * ids.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 资源工具类
 */
public class ResUtils {
    /**
     * 获得id
     */
    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * 获得资源
     */
    public static int getResourceId(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    static void setViewId(View view, int id) {
        // On API 17 and above a generated unique id is used, and id only if generation throws.
        // Below 17 the given id is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                view.setId(View.generateViewId());
            } catch (Exception e) {
                view.setId(id);
            }
        } else {
            view.setId(id);
        }
    }

    /**
     * 获得drawable
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * 获得layout
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }
}
