/*
 * A tab view made of a centered label over a thin bottom bar. A click passes the tab's index to
 * one listener, and setSelect recolors both label and bar to show whether the tab is chosen.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimemex.tool.console.manager.ScreenManager;
import com.brimemex.tool.console.utils.ColorUtil;

class ConsoleTab extends RelativeLayout {
    private TextView mTabTv;
    private View mIndicator;
    private OnTabClickListener mOnTabClickListener;
    /**
     * A value of -1 means no index yet; clicks are ignored until setTab gives an index of 0 or
     * more.
     */
    private int mIndex = -1;

    public ConsoleTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ConsoleTab(Context context) {
        this(context, null);
    }
    public ConsoleTab(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        mTabTv = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTabTv.setLayoutParams(params);
        mTabTv.setTextColor(ColorUtil.getColor(context, "log_console_black"));
        mTabTv.setTextSize(14);
        mTabTv.setGravity(Gravity.CENTER);
        addView(mTabTv);

        mIndicator = new View(context);
        // The bar is 1dp high, converted to pixels for this screen, and spans the full width.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenManager.getInstance().dip2px(context, 1));
        // Aligning to the parent's bottom places the bar under the label, which fills the whole
        // tab.
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mIndicator.setBackgroundColor(ColorUtil.getColor(context, "log_console_gray_dark"));
        mIndicator.setLayoutParams(indicatorParams);
        addView(mIndicator);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the listener and an index are required before a click is passed on.
                if (mOnTabClickListener != null && mIndex > -1) {
                    mOnTabClickListener.onClick(mIndex);
                }
            }
        });
    }

    public void setTab(String tabName, int index) {
        mIndex = index;
        mTabTv.setText(tabName);
    }

    public void setSelect(Context context, boolean select) {
        // The label and bar share one color when selected; otherwise the label is black and the
        // bar dark gray.
        mTabTv.setTextColor(ColorUtil.getColor(context, select ? "log_console_tab_select" : "log_console_black"));
        mIndicator.setBackgroundColor(ColorUtil.getColor(context, select ? "log_console_tab_select" : "log_console_gray_dark"));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onClick(int index);
    }
}
