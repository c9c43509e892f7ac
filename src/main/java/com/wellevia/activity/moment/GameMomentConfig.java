/*
 * Immutable settings for the moment feature, built through the nested builder: an app id, the key
 * used for signing and a server address. build copies whatever the builder holds, so any setter
 * that was never called leaves its field null.
 */
package com.wellevia.activity.moment;

/**
 * 动态功能配置：appId、签名用的 appKey（由 setSecretKey 设置）与服务地址（setServerUrl，仅记录）。
 */
public class GameMomentConfig {
    private final String appId;
    private final String appKey;
    private final String domain;

    private GameMomentConfig(GameMomentConfigBuilder builder) {
        appId = builder.appId;
        // The builder's secretKey becomes appKey and serverUrl becomes domain.
        appKey = builder.secretKey;
        domain = builder.serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        // appKey 是签名密钥，不输出
        return "GameMomentConfig{appId='" + appId + "', domain='" + domain + "'}";
    }

    public static class GameMomentConfigBuilder {
        private String appId;
        private String secretKey;
        private String serverUrl;

        public GameMomentConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GameMomentConfigBuilder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public GameMomentConfigBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public GameMomentConfig build() {
            return new GameMomentConfig(this);
        }
    }
}
