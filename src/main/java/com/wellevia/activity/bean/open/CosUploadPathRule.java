/*
 * Read-only model of an upload path rule. It holds the storage path and hosts, the bucket and
 * region, the cut rule, the fallback and spam pictures, and two int flags.
 */
package com.wellevia.activity.bean.open;

/**
 * 服务端 /api/app/pathRule 返回的业务路径规则。
 */
public class CosUploadPathRule {
    private String path;
    private String host;
    private String cdnHost;
    private String bucket;
    private String region;
    private String cutRule;
    private String defaultPicture;
    private String spamPicture;
    private int isSpam;
    private int bucketAcl;

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    @Override
    public String toString() {
        // Prints only path, the hosts, bucket and bucketAcl; region, cutRule, both pictures and
        // isSpam are left out.
        return "CosUploadPathRule{path='" + path + "', host='" + host + "', cdnHost='" + cdnHost
                + "', bucket='" + bucket + "', bucketAcl=" + bucketAcl + "}";
    }
}
