/*
 * Callback implemented by callers of CdkManager.activateCode to receive the outcome.
 */
package com.wellevia.global.core.cdk;

/**
 * 激活码流程结果：onFinish 已激活，onCancel 用户关闭了激活界面
 */
public interface CdkCallback {
    void onFinish();

    void onCancel();
}
