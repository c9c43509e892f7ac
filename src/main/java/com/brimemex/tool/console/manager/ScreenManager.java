/*
 * Converts dp to pixels from the context's display density, through a lazily created singleton.
 */
package com.brimemex.tool.console.manager;

import android.content.Context;

/**
 * ScreenManager.java
 * 屏幕尺寸换算
 */
public class ScreenManager {

    private static class Holder {
        private static final ScreenManager INSTANCE = new ScreenManager();
    }

    public static ScreenManager getInstance() {
        return Holder.INSTANCE;
    }

    public int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, which gives 5
        // px where a plain cast gives 4.
        return (int) (dip * density + 0.5f);
    }
}
