/*
 * Contract for recording SDK call information by task id and type, with release ending the
 * recording. Task ids arrive as int, except in logError, where they arrive as String.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;

import java.util.Map;

/**
 * 记录 SDK 接口的调用信息
 */
public interface ReportManager {

    void appendCommonInfo(Map<String, String> params);

    void report(Context context, int taskId, int type, Map<String, String> params);

    void logEvent(int taskId, int type, Map<String, String> params);

    void logError(String taskId, int type, String msg, Map<String, String> params);

    void release();
}
