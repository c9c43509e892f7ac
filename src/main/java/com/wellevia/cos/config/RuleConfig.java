/*
 * Mutable bean describing path rules. Only the CDN host and the cut rule have getters, and
 * CosManager reads just the CDN host to rewrite returned upload URLs.
 */
package com.wellevia.cos.config;

/**
 * 业务路径规则（来自服务端 pathRule）：上传域名、CDN 域名、桶、切图规则等。
 */
public class RuleConfig {
    /**
     * When null or empty, upload URLs are returned with their original host; otherwise their host
     * is replaced with this value.
     */
    private String cndHost;
    private int isSpam;
    private String bucket;
    private String region;
    /**
     * Query text that a caller can pass as cutRule to downloadBytes, which appends it after ? or
     * &.
     */
    private String cutRule;
    private String defaultPicture;
    private String spamPicture;
    private String uploadHost;

    public String getCndHost() {
        return cndHost;
    }

    public void setCndHost(String cndHost) {
        this.cndHost = cndHost;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    /**
     * Leaves out defaultPicture and spamPicture.
     */
    @Override
    public String toString() {
        return "RuleConfig{cndHost='" + cndHost + "', isSpam=" + isSpam + ", bucket='" + bucket + "', region='"
                + region + "', cutRule='" + cutRule + "', uploadHost='" + uploadHost + "'}";
    }
}
