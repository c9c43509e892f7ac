/*
 * Immutable getFileInfo result holding the Base64 MD5, the byte length, and either the source path
 * or the in-memory bytes. Whichever of path or bytes was not the source is null.
 */
package com.wellevia.cos.api.request;

/**
 * getFileInfo 的结果。
 */
public class EncodeResult {
    private final String fileBase64;
    private final long fileLength;
    private final String filePath;
    private final byte[] fileBytes;

    public EncodeResult(String fileBase64, long fileLength, String filePath, byte[] fileBytes) {
        this.fileBase64 = fileBase64;
        this.fileLength = fileLength;
        this.filePath = filePath;
        this.fileBytes = fileBytes;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored array reference, not a copy. It is null for results computed from a path.
     */
    public byte[] getFileBytes() {
        return fileBytes;
    }
}
