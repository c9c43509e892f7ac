/*
 * Shows a row of equal-width tabs kept in step with a ViewPager. A tab click and a page swipe both
 * end in setSelect, which recolors the tabs, moves the pager and passes the index to the pager's
 * adapter. setViewPager must be called before setTabs, because setTabs selects the first tab at
 * once, and the pager's adapter must be a ConsoleAdapter.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsoleTabPagerIndicator.java
 * 控制台的页面分页标记
 *
 */
public class ConsoleTabPagerIndicator extends LinearLayout {
    private Context mContext;
    private ViewPager mViewPager;
    private List<ConsoleTab> mConsoleTabs;
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // A swipe selects the matching tab so tabs and pages agree.
        public void onPageSelected(int position) {
            setSelect(position);
        }
    };

    public ConsoleTabPagerIndicator(Context context) {
        this(context, null);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ConsoleTabPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setHorizontalGravity(LinearLayout.HORIZONTAL);
        mConsoleTabs = new ArrayList<>();
    }

    public void setTabs(String[] titles) {
        // An absent or empty title array throws right away.
        if (titles == null || titles.length < 1) {
            PLog.e("tab is null!!!");
            throw new NullPointerException("tab is null!!!");
        }
        // Width 0 with weight 1 makes all tabs share the row width equally; the same params object
        // is given to each tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        OnTabClickListener tabClickListener = new OnTabClickListener();
        // The index counts only tabs with a title, so titles {"A", "", "B"} give A index 0 and B
        // index 1, matching the order of pages.
        int idx = 0;
        for (String title : titles) {
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            ConsoleTab consoleTab = new ConsoleTab(mContext);
            consoleTab.setLayoutParams(params);
            consoleTab.setTab(title, idx);
            consoleTab.setOnTabClickListener(tabClickListener);
            addView(consoleTab);
            mConsoleTabs.add(consoleTab);
            idx++;
        }
        // Reached when every title was empty, so no tab was added.
        if (mConsoleTabs.size() <= 0) {
            PLog.e("The count of tabs that has name is 0!!!");
            throw new NullPointerException("The count of tabs that has name is 0!!!");
        }
        setSelect(0);
    }

    private void setSelect(int index) {
        for (int i = 0; i < mConsoleTabs.size(); i++) {
            mConsoleTabs.get(i).setSelect(mContext, i == index);
        }
        mViewPager.setCurrentItem(index);
        // The cast requires the pager's adapter to be a ConsoleAdapter.
        ConsoleAdapter consoleAdapter = (ConsoleAdapter) mViewPager.getAdapter();
        consoleAdapter.setSelect(index);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * 当在tab上点击时触发.
     */
    class OnTabClickListener implements ConsoleTab.OnTabClickListener {

        @Override
        public void onClick(int index) {
            setSelect(index);
        }
    }
}
