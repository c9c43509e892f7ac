/*
 * Keeps an in-memory map of TaskInfo objects keyed by the task id as a string, backed by
 * PreferencesTools on disk. putTask writes a DfgaConfig's task to both the map and preferences.
 * getTaskInfo reads the map first and otherwise rebuilds the task from preferences without adding
 * it to the map. isValidTask checks the ids before use, and describeTasks lists only what is in
 * memory.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TaskInfoManager {
    // 缓存 taskInfo 到 内存中
    private HashMap<String, TaskInfo> tasks = new HashMap<String, TaskInfo>();

    private static class InstanceHolder {
        private final static TaskInfoManager instance = new TaskInfoManager();
    }

    public static TaskInfoManager getInstance() {
        return TaskInfoManager.InstanceHolder.instance;
    }

    private TaskInfoManager() {

    }

    /**
     * A tid that is not in the map, for example after a process restart, is rebuilt from disk on
     * every call; a tid never saved comes back with app id 0, which isValidTask rejects.
     */
    public synchronized TaskInfo getTaskInfo(Context context, int tid) {
        TaskInfo task;
        if (tasks.containsKey(String.valueOf(tid))) {
            task = tasks.get(String.valueOf(tid));
            Logger.v("---TaskInfoManager---get TaskInfo from memory taskInfo:" + task);
        } else {
            task = PreferencesTools.getTaskInfo(context, tid);
            Logger.v("---TaskInfoManager---get TaskInfo from disk taskInfo:" + task);
        }
        return task;
    }

    /**
     * The map entry replaces any earlier task with the same id, and the log line reads the task
     * back from preferences to show what was stored.
     */
    public synchronized void putTask(Context context, DfgaConfig dfgaConfig) {
        TaskInfo taskInfo = new TaskInfo(dfgaConfig.taskId, dfgaConfig.appId,
                dfgaConfig.channelId, dfgaConfig.taskVersion);
        tasks.put(String.valueOf(dfgaConfig.taskId), taskInfo);
        PreferencesTools.saveTaskInfo(context, taskInfo);
        Logger.d("---TaskInfoManager---" + PreferencesTools.getTaskInfo(context,
                dfgaConfig.taskId).toString());
    }

    /**
     * Null fails quietly; a tid or app id of zero or less is logged, and in debug mode it throws
     * IllegalStateException instead of returning false.
     */
    public boolean isValidTask(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        if (taskInfo.getTaskId() <= 0) {
            Logger.e("taskInfo: tid = " + taskInfo.getTaskId());
            if (Logger.isDebugMode()) {
                throw new IllegalStateException("please call init app info first. tid = "
                        + taskInfo.getTaskId());
            }
            return false;
        }
        if (taskInfo.getAppId() <= 0) {
            Logger.e("taskInfo: aid = " + taskInfo.getAppId());
            if (Logger.isDebugMode()) {
                throw new IllegalStateException("please call initAppInfo first. aid:"
                        + taskInfo.getAppId());
            }
            return false;
        }
        return true;
    }

    /**
     * 返回内存中所有 taskInfo 的描述，以 ", " 分隔
     */
    public String describeTasks() {
        // A separator is added only between entries, so two tasks give "a, b" and an empty map
        // gives ""; the order follows HashMap iteration.
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, TaskInfo>> iterator = this.tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TaskInfo> e = iterator.next();
            builder.append(e.getValue().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }
}
