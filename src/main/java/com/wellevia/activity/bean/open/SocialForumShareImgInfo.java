/*
 * Mutable holder for an image to share. toString prints the byte count instead of the bytes, and 0
 * when fileBytes is null, so large images keep log lines short.
 */
package com.wellevia.activity.bean.open;

/**
 * 分享到社区的图片：文件路径或字节数据。
 */
public class SocialForumShareImgInfo {
    private String filePath;
    private byte[] fileBytes;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        // Keeps the caller's array itself, so later changes to it show through this object.
        this.fileBytes = fileBytes;
    }

    @Override
    public String toString() {
        return "SocialForumShareImgInfo{filePath='" + filePath + "', fileBytes="
                + (fileBytes == null ? 0 : fileBytes.length) + "}";
    }
}
