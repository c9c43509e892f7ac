/*
 * Holds two boolean flags that callers set and read through the accessors; both start false and
 * change only through their setters.
 */
package com.wellevia.global.core.bean;

public class DialogManager {
    // gdpr弹窗弹出标记
    private boolean gdprPopUping;
    // 是否是 SDK 登录方法被调用的
    private boolean isLoginMethodCall;

    public boolean isGdprPopUping() {
        return gdprPopUping;
    }

    public void setGdprPopUping(boolean gdprPopUping) {
        this.gdprPopUping = gdprPopUping;
    }

    public boolean isLoginMethodCall() {
        return isLoginMethodCall;
    }

    public void setLoginMethodCall(boolean loginMethodCall) {
        isLoginMethodCall = loginMethodCall;
    }
}
