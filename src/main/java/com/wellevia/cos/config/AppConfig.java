/*
 * Immutable application credentials. initAppConfig rejects the config when appId or appKey is
 * empty, and region is stored without any range check.
 */
package com.wellevia.cos.config;

/**
 * 存储服务的应用配置。
 */
public class AppConfig {
    private final String appId;
    private final String appKey;
    private final int region;

    public AppConfig(String appId, String appKey, int region) {
        this.appId = appId;
        this.appKey = appKey;
        this.region = region;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getRegion() {
        return region;
    }
}
