/*
 * Checked exception that carries an upload's numeric error code and message; it is stored on media
 * results and read back to report batch failures.
 */
package com.wellevia.activity.media.upload;

/**
 * 上传失败：错误码与信息
 */
public class UploadException extends Exception {
    private final int code;
    private final String errorMsg;

    public UploadException(int code, String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
