/*
 * Delegates a string lookup by resource name to ResourceUtil.getString.
 */
package com.wellevia.global.base.res;

import android.content.Context;

import com.wellevia.global.base.resource.ResourceUtil;

public class ResUtil {

    public static String getString(Context context, String name) {
        return ResourceUtil.getString(context, name);
    }
}
