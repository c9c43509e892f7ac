/*
 * Keeps one process-wide debug console. Every log goes into mLogs whether or not a view exists.
 * init attaches a ConsoleView beside the web view, seeded with a copy of the stored logs, and
 * after that addLog feeds both. The view's clear action empties the stored list, and release
 * detaches the view and drops every log. All of this runs under the instance's monitor.
 */
package com.brimemex.tool.console;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brimemex.tool.console.manager.ScreenManager;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.Const;
import com.brimemex.tool.console.widget.ConsoleView;

import java.util.ArrayList;
import java.util.List;

/**
 * ConsoleManager.java
 * 调试控制台: 盖在网页上的日志面板, 日志在面板打开前也会保留
 */
public class ConsoleManager {
    private static final String[] LEVEL_TABS = {"all", Const.LOG_TAG_ERROR, Const.LOG_TAG_WARN,
            Const.LOG_TAG_INFO, Const.LOG_TAG_DEBUG};

    private final List<ConsoleLog> mLogs = new ArrayList<>();
    private ConsoleView mConsoleView;

    private static class Holder {
        /**
         * Created once, on the first getInstance call, under the JVM's class initialization lock.
         */
        private static final ConsoleManager INSTANCE = new ConsoleManager();
    }

    public static ConsoleManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 在网页所在的父布局上显示控制台
     *
     * @param webView  网页
     * @param heightDp 控制台高度
     */
    public synchronized void init(View webView, int heightDp) {
        ViewParent parent = webView.getParent();
        // A second init while attached does nothing, and so does one for a web view that is not
        // yet inside a ViewGroup.
        if (isShowing() || !(parent instanceof ViewGroup)) {
            return;
        }
        mConsoleView = new ConsoleView(webView.getContext());
        mConsoleView.setTabs(LEVEL_TABS);
        // A copy is passed, so the view and mLogs never share one list; later logs reach the view
        // through addLog.
        mConsoleView.initData(new ArrayList<>(mLogs));
        mConsoleView.setOnConsoleClickListener(new ConsoleView.OnConsoleClickListener() {
            @Override
            public void onClear() {
                synchronized (ConsoleManager.this) {
                    mLogs.clear();
                }
            }

            @Override
            public void onConsole(boolean show) {
            }
        });
        // For example, 300 dp at density 2.0 gives 600 px of height; the width fills the parent.
        int height = ScreenManager.getInstance().dip2px(webView.getContext(), heightDp);
        ((ViewGroup) parent).addView(mConsoleView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public synchronized boolean isShowing() {
        return mConsoleView != null && mConsoleView.getParent() != null;
    }

    /**
     * @param log   日志内容
     * @param level error / warning / info / debug / verbose
     * @param type  sdk, log (网页日志) 或 apk
     */
    public synchronized void addLog(String log, String level, String type) {
        ConsoleLog consoleLog = new ConsoleLog(type, level, log);
        // Kept even with no view, so a later init shows earlier logs too; the list only shrinks on
        // clear or release.
        mLogs.add(consoleLog);
        if (mConsoleView != null) {
            mConsoleView.addLog(consoleLog);
        }
    }

    public synchronized void release() {
        if (mConsoleView != null && mConsoleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mConsoleView.getParent()).removeView(mConsoleView);
        }
        mConsoleView = null;
        mLogs.clear();
    }
}
