/*
 * Holds the gateway SDK's start-up settings, which are assembled through Builder. The outer class
 * exposes only getters, and DfgaParam groups the analytics values as a constructor-filled,
 * read-only record.
 */
package com.wellevia.gateway.core.bean.param;

/**
 * Gateway SDK init settings; DfgaParam carries what the analytics SDK is started with.
 */
public class InitParam {
    /**
     * Defaults to 0 when setAppId is never called; build performs no check.
     */
    private int appId;
    private String privateKey;
    private DfgaParam dfgaParam;
    private String deviceId;
    /**
     * Defaults to false when setDebug is never called.
     */
    private boolean debug;
    private String domain;

    public int getAppId() {
        return appId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public DfgaParam getDfgaParam() {
        return dfgaParam;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDomain() {
        return domain;
    }

    public static class Builder {
        /**
         * Every setter writes into this single instance, and build hands back that same object
         * without copying. A setter called after build therefore changes the param already
         * returned, and two build calls return the same instance.
         */
        private final InitParam param = new InitParam();

        public Builder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            param.privateKey = privateKey;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            param.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            param.debug = debug;
            return this;
        }

        public Builder setDomain(String domain) {
            param.domain = domain;
            return this;
        }

        /**
         * No validation is done here, so unset fields stay null, 0 or false.
         */
        public InitParam build() {
            return param;
        }
    }

    public static class DfgaParam {
        private final String adId;
        private final String afId;
        /**
         * Boxed Integer, so unlike channelId it can be null when no value is given.
         */
        private final Integer payServer;
        private final String paymentServer;
        private final int channelId;
        private final String clientDomains;
        /**
         * The array is stored and returned as given, so later changes to its elements by the
         * caller show through getLogxDomains.
         */
        private final String[] logxDomains;

        public DfgaParam(String adId, String afId, Integer payServer, String paymentServer, int channelId, String clientDomains, String[] logxDomains) {
            this.adId = adId;
            this.afId = afId;
            this.payServer = payServer;
            this.paymentServer = paymentServer;
            this.channelId = channelId;
            this.clientDomains = clientDomains;
            this.logxDomains = logxDomains;
        }

        public String getAdId() {
            return adId;
        }

        public String getAfId() {
            return afId;
        }

        public Integer getPayServer() {
            return payServer;
        }

        public String getPaymentServer() {
            return paymentServer;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getClientDomains() {
            return clientDomains;
        }

        public String[] getLogxDomains() {
            return logxDomains;
        }
    }
}
