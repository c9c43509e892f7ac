/*
 * Callbacks for the three ways the native login page can end: result, failure or cancel.
 */
package com.wellevia.global.core.ui.base;

/**
 * 本地登录页面（APJ）的结果回调，由 LoginLauncher 存入 SessionCache
 */
public interface NativeLoginResultListener<T> {
    void onSuccess(T result);

    void onLoginFail(Throwable throwable);

    void onCancel();
}
