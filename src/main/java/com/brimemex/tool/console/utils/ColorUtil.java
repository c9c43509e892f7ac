/*
 * Looks a color up by its resource name, handing the work entirely to RUtil.getResColor.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

/**
 * ColorUtil.java
 * 按名称取颜色
 */
public class ColorUtil {

    public static int getColor(Context context, String colorName) {
        return RUtil.getResColor(context, colorName);
    }
}
