/*
 * Writes each report, event or error to the debug log with its task id, type and params, and drops
 * log calls after release. appendCommonInfo changes the caller's map in place, adding the package
 * name and an sdk entry.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * 把接口调用信息写入日志（debug 模式下可见）
 */
public class ReportManagerImpl implements ReportManager {
    private static final String TAG = "---DfgaReport---";
    private final String packageName;
    /**
     * Volatile, so a release on one thread stops logging on the others.
     */
    private volatile boolean released = false;

    public ReportManagerImpl(Context context) {
        this.packageName = context.getPackageName();
    }

    @Override
    public void appendCommonInfo(Map<String, String> params) {
        params.put("packageName", packageName);
        params.put("sdk", "2.26.1");
    }

    @Override
    public void report(Context context, int taskId, int type, Map<String, String> params) {
        // report and logEvent differ only in the kind label written to the log.
        log("report", taskId + "", type, params);
    }

    @Override
    public void logEvent(int taskId, int type, Map<String, String> params) {
        log("event", taskId + "", type, params);
    }

    @Override
    public void logError(String taskId, int type, String msg, Map<String, String> params) {
        log("error " + msg, taskId, type, params);
    }

    @Override
    public void release() {
        released = true;
    }

    private void log(String kind, String taskId, int type, Map<String, String> params) {
        if (!released) {
            Logger.d(TAG, kind + " taskId=" + taskId + " type=" + type + " " + params);
        }
    }
}
