/*
 * Report settings as delivered by the server or restored locally; boxed Integer fields let null
 * mean "not delivered", while the setters take primitive int, so any value set locally is never
 * null. The setter and field names do not always match: retry limit and batch piece share one
 * field. Only some fields have getters, and taskId, appId and oaidType can be read back only
 * through toString.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 上报配置，来自 getconfig 或本地保存的值。未下发的字段为 null。
 */
public class ReportConfig {
    /**
     * Primitive int, so it reads 0 when absent instead of null.
     */
    private int taskId;
    private String appId;
    /**
     * 上报间隔（秒），-1/-2 停止上报，-3 关闭
     */
    private Integer interval;
    /**
     * 每批条数的基数，同时作为重试次数
     */
    private Integer piece;
    private Integer collateSdkVersion;
    private Integer deviceSendInterval;
    private Integer oaidType;
    /**
     * No setter exists, so this stays null unless filled by deserialization.
     */
    private String adId;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Writes piece, so setting a retry limit of 3 also makes getPiece return 3; the batch size and
     * the retry count cannot differ.
     */
    public void setRetryLimit(int retryLimit) {
        this.piece = retryLimit;
    }

    public void setCollateSdkVersion(int collateSdkVersion) {
        this.collateSdkVersion = collateSdkVersion;
    }

    public void setDeviceSendInterval(int deviceSendInterval) {
        this.deviceSendInterval = deviceSendInterval;
    }

    public void setOaidType(int oaidType) {
        this.oaidType = oaidType;
    }

    /**
     * May return null when no value was delivered or set, so callers must check before unboxing.
     */
    public Integer getInterval() {
        return interval;
    }

    public Integer getPiece() {
        return piece;
    }

    public Integer getDeviceSendInterval() {
        return deviceSendInterval;
    }

    public Integer getCollateSdkVersion() {
        return collateSdkVersion;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return "ReportConfig{taskId=" + taskId + ", appId='" + appId + "', interval=" + interval
                + ", piece=" + piece + ", collateSdkVersion=" + collateSdkVersion
                + ", deviceSendInterval=" + deviceSendInterval + ", oaidType=" + oaidType
                + ", adId='" + adId + "'}";
    }
}
