/*
 * Mutable set of start-up parameters with public fields and no validation. Unset ints stay 0 and
 * unset strings and the callback stay null, while accessType starts as OVERSEA.
 */
package com.wellevia.dfga.sdk;

import java.util.Arrays;

/**
 * 描述:DFGA引擎的初始化参数
 */
public class DfgaConfig {
    public int taskId;
    public int appId;
    public int channelId;
    public String taskVersion;
    public int oneAppId;
    public int mediaId;
    public String adId;
    public String afId;
    public String platform;
    public String cid;
    public String eid;
    /**
     * 数采域名，如 "http://127.0.0.1:8080"；空时使用 dfga_domain.json 中的域名
     */
    public String clientLogDomain;
    /**
     * 日志域名，1 个或 2 个
     */
    public String[] logxDomain;
    /**
     * Defaults to the overseas region, so MAIN_LAND must be set explicitly.
     */
    public AccessType accessType = AccessType.OVERSEA;
    public boolean debugMode;
    /**
     * 事件表最多保存的条数，小于等于 0 时使用默认值
     */
    public int dbSize;
    /**
     * String-typed callback for a UUID value; toString leaves it out.
     */
    public IDfgaCommonCallback<String> onGetUUIDCallback;

    @Override
    public String toString() {
        // Prints every field except the callback. Arrays.toString shows the domain list contents,
        // or null when none is set.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion + '\'' +
                ", oneAppId=" + oneAppId +
                ", mediaId=" + mediaId +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", platform='" + platform + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", accessType=" + accessType +
                ", debugMode=" + debugMode +
                ", dbSize=" + dbSize +
                '}';
    }
}
