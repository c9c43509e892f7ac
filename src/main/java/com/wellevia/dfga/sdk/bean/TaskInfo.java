/*
 * Mutable task descriptor built either through the four-argument constructor or through chained
 * setters. The getType, getVersion and getChannel accessors are aliases that return appId,
 * channelId and taskVersion, so a change to one of those fields also changes its alias.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 任务信息：taskId、appId、channelId、taskVersion
 */
public class TaskInfo {
    private int taskId;
    private int appId;
    private int channelId;
    private String taskVersion;

    /**
     * Leaves the three ints at 0 and taskVersion null until the setters run.
     */
    public TaskInfo() {
    }

    public TaskInfo(int taskId, int appId, int channelId, String taskVersion) {
        this.taskId = taskId;
        this.appId = appId;
        this.channelId = channelId;
        this.taskVersion = taskVersion;
    }

    /**
     * Setters return this for chaining and do no range checks; negative ids are stored as given.
     */
    public TaskInfo setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public TaskInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public TaskInfo setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public TaskInfo setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    /**
     * 事件的 aid，参与签名
     */
    public int getType() {
        return appId;
    }

    /**
     * 事件的 tvn
     */
    public int getVersion() {
        return channelId;
    }

    /**
     * 事件的 tid；为空时使用应用版本名
     */
    public String getChannel() {
        return taskVersion;
    }

    /**
     * Prints the raw fields under their own names, not under their alias names.
     */
    @Override
    public String toString() {
        return "TaskInfo{taskId=" + taskId + ", appId=" + appId + ", channelId=" + channelId
                + ", taskVersion='" + taskVersion + "'}";
    }
}
