/*
 * A LinearLayout of small round dots that EmotionPagerView drives. setCount rebuilds the dots and
 * setSelected paints them, so callers must call setSelected after every setCount or the dots have
 * no background.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.wellevia.activity.panel.view.panel.util.DensityUtils;

/**
 * Row of page dots; the selected dot is white, the others grey. Hidden for one page or less.
 */
public class Indicator extends LinearLayout {

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // Each dot is 6 dp wide. Margins of half that size on each side put one dot-width of space
        // between dots.
        int size = DensityUtils.dp2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setLayoutParams(params);
            addView(dot);
        }
        // Zero or one page hides the row.
        setVisibility(count > 1 ? VISIBLE : GONE);
    }

    public void setSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A new oval is made for each dot on every call. A position outside the range leaves
            // every dot grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
