/*
 * Converts dp to pixels using the system display density, looks up dimen resources by name, and
 * reports a view's size even before layout.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5, which truncates to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimensionPixel(Context context, String dimenName) {
        int id = context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so a missing dimen yields 0 rather than
        // throwing.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static int getViewWidth(View view) {
        // A width of 0 usually means the view has not been laid out yet. Measuring it
        // unconstrained gives its desired size, which can differ from its final laid-out size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    public static int getViewHeight(View view) {
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }
}
