/*
 * Mutable pair of a content hash and length. Upload code checks only whether an instance is
 * attached, which adds a Content-MD5 header computed from the bytes sent.
 */
package com.wellevia.cos.api.request;

/**
 * 带签名上传时的内容校验：Base64(MD5) 与长度。
 */
public class FileCommonInfo {
    private String fileBase64;
    private long fileLength;

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
