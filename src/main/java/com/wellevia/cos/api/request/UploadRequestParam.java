/*
 * Immutable upload description built through the nested Builder, whose constructor fixes uid and
 * token. The optional setters fill the rest, and build copies everything into public final fields.
 * CosManager requires a nonempty absolutePath and joins it with uniFileName or a generated name.
 * It also sends tmpSecret as Authorization, maps bucketAcl 1 to a private object, and uses the CDN
 * host from ruleConfig to rewrite the returned URL. A non-null fileCommonInfo makes it send
 * Content-MD5.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * 上传请求参数：上传到 absolutePath + "/" + uniFileName，tmpSecret 为临时密钥（签名上传）。
 */
public class UploadRequestParam {
    public final String uid;
    public final String token;
    public final String businessFolder;
    public final String apiType;
    /**
     * When this is empty, a random UUID-based name with the source file's extension is used
     * instead.
     */
    public final String uniFileName;
    public final String tmpSecret;
    /**
     * Must be nonempty, or uploads fail with -1 before any work is queued. A slash is always
     * inserted between it and the object name.
     */
    public final String absolutePath;
    public final RuleConfig ruleConfig;
    /**
     * 1 means private; every other value, including the default 0, means public-read.
     */
    public final int bucketAcl;
    public final FileCommonInfo fileCommonInfo;

    /**
     * Values are copied at build time, so later Builder changes do not affect this instance.
     */
    private UploadRequestParam(Builder builder) {
        uid = builder.uid;
        token = builder.token;
        businessFolder = builder.businessFolder;
        apiType = builder.apiType;
        uniFileName = builder.uniFileName;
        tmpSecret = builder.tmpSecret;
        absolutePath = builder.absolutePath;
        ruleConfig = builder.ruleConfig;
        bucketAcl = builder.bucketAcl;
        fileCommonInfo = builder.fileCommonInfo;
    }

    public static class Builder {
        /**
         * uid and token are fixed by the Builder constructor and have no setters.
         */
        private final String uid;
        private final String token;
        private String businessFolder;
        private String apiType;
        private String uniFileName;
        private String tmpSecret;
        private String absolutePath;
        private RuleConfig ruleConfig;
        private int bucketAcl;
        private FileCommonInfo fileCommonInfo;

        public Builder(String uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public Builder setUniFileName(String uniFileName) {
            this.uniFileName = uniFileName;
            return this;
        }

        public Builder setTmpSecret(String tmpSecret) {
            this.tmpSecret = tmpSecret;
            return this;
        }

        public Builder setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public Builder setFileCommonInfo(FileCommonInfo fileCommonInfo) {
            this.fileCommonInfo = fileCommonInfo;
            return this;
        }

        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }
    }
}
