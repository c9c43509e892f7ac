/*
 * Immutable download options built through the nested Builder. The Builder constructor takes uid
 * and business folder, the setters fill the rest, and build copies every field into public finals.
 * CosManager.get reads signResult and token and adds each as a header only when it is nonempty.
 */
package com.wellevia.cos.api.request;

/**
 * 私有读下载参数：签名（Authorization）与 token。
 */
public class DownloadRequestParam {
    public final String uid;
    public final String businessFolder;
    public final int bucketAcl;
    public final String signResult;
    public final String token;

    /**
     * Values are copied at build time, so later Builder changes do not affect a param that was
     * already built.
     */
    private DownloadRequestParam(Builder builder) {
        uid = builder.uid;
        businessFolder = builder.businessFolder;
        bucketAcl = builder.bucketAcl;
        signResult = builder.signResult;
        token = builder.token;
    }

    public static class Builder {
        private String uid;
        private String businessFolder;
        /**
         * Stays 0 unless it is set.
         */
        private int bucketAcl;
        private String signResult;
        private String token;

        public Builder(String uid, String businessFolder) {
            this.uid = uid;
            this.businessFolder = businessFolder;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        /**
         * Sent verbatim as the Authorization header of the GET.
         */
        public Builder setSignResult(String signResult) {
            this.signResult = signResult;
            return this;
        }

        /**
         * Sent as the x-cos-security-token header when nonempty.
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public DownloadRequestParam build() {
            return new DownloadRequestParam(this);
        }
    }
}
