/*
 * Result codes of the voice facade, each with a fixed number from getErrorType: 0 for Success and
 * 1001 to 1004 for the failures.
 */
package com.wellevia.voicesdk;

/**
 * 语音接口的返回码。
 */
public enum WMRTCErrorCode {
    Success(0),
    NotInit(1001),
    UnsupportedPlatform(1002),
    InvalidParam(1003),
    Failed(1004);

    private final int errorType;

    WMRTCErrorCode(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
