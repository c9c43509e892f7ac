/*
 * Supplies a ViewPager with one ListView per tab, each backed by its own LogAdapter, which gets
 * the current type and that tab's level through setLogLevel. Every log is handed to every adapter.
 * setType resets all pages, while setSelect resets only the chosen one. Pages are built once in
 * the constructor and are only attached to or detached from the container when the pager asks.
 */
package com.brimemex.tool.console.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brimemex.tool.console.model.ConsoleLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsoleAdapter.java
 * 控制台分页适配器: 每个级别标签一页, 每页一个日志列表
 */
public class ConsoleAdapter extends PagerAdapter {
    private static final String LEVEL_ALL = "all";

    private final String[] mTabs;
    private final List<ListView> mPages = new ArrayList<>();
    private final List<LogAdapter> mLogAdapters = new ArrayList<>();
    /**
     * ConsoleView opens on its SDK tab.
     */
    private String mType = "sdk";
    /**
     * Last index given to setSelect, stored even when out of range; only getSelect reads it.
     */
    private int mSelect;

    /**
     * @param tabs level names, one page each; "all" shows every level
     */
    public ConsoleAdapter(Context context, String[] tabs) {
        mTabs = tabs;
        // Built in tab order, so page i, mLogAdapters entry i and mTabs entry i always belong
        // together.
        for (int i = 0; i < tabs.length; i++) {
            LogAdapter logAdapter = new LogAdapter(context, new ArrayList<ConsoleLog>());
            logAdapter.setLogLevel(mType, levelOf(i));
            ListView listView = new ListView(context);
            listView.setAdapter(logAdapter);
            mLogAdapters.add(logAdapter);
            mPages.add(listView);
        }
    }

    /**
     * 切换日志类型(sdk/log/apk), 每页按自己的级别重新过滤
     */
    public void setType(String type) {
        mType = type;
        for (int i = 0; i < mLogAdapters.size(); i++) {
            mLogAdapters.get(i).setLogLevel(type, levelOf(i));
        }
    }

    /**
     * 选中某个级别页
     */
    public void setSelect(int index) {
        mSelect = index;
        if (index >= 0 && index < mLogAdapters.size()) {
            mLogAdapters.get(index).setLogLevel(mType, levelOf(index));
        }
    }

    public int getSelect() {
        return mSelect;
    }

    public void addLog(ConsoleLog log) {
        // With five tabs, one log is added to five adapters.
        for (LogAdapter logAdapter : mLogAdapters) {
            logAdapter.addLog(log);
        }
    }

    public void addLog(List<ConsoleLog> logs) {
        for (ConsoleLog log : logs) {
            addLog(log);
        }
    }

    public void clearLog() {
        for (LogAdapter logAdapter : mLogAdapters) {
            logAdapter.clearLog();
        }
    }

    /**
     * The all tab maps to the empty level; any other tab name is passed on unchanged.
     */
    private String levelOf(int index) {
        return LEVEL_ALL.equals(mTabs[index]) ? "" : mTabs[index];
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same ListView is returned each time, so destroyItem must have removed it before this
        // call adds it again, because a View that has a parent cannot be added.
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
