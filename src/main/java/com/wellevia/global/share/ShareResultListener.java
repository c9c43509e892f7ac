/*
 * Receives the outcome of a share: success, cancel, or failure with its cause.
 */
package com.wellevia.global.share;

/**
 * 分享结果。目标应用未安装时 onFail 收到 AppUninstallException。
 */
public interface ShareResultListener {
    void onSuccess();

    void onCancel();

    void onFail(Throwable throwable);
}
