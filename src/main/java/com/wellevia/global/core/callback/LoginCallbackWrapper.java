/*
 * Wraps a login callback so that each of its four outcomes, success, failure, cancel and privacy
 * refusal, first resets the session's privacy-notified flag. The event then goes to the wrapped
 * callback unchanged, if there is one.
 */
package com.wellevia.global.core.callback;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.session.SessionCache;

/**
 * describe：登录回调包装类
 */
public class LoginCallbackWrapper implements IGlobalSdkAPICallback.ILoginCallback {

    private IGlobalSdkAPICallback.ILoginCallback callback;

    public LoginCallbackWrapper(IGlobalSdkAPICallback.ILoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(String userId, String token, String ticket) {
        markLoginPageClosed();
        if (callback != null) {
            callback.onLoginSuccess(userId, token, ticket);
        }    }

    @Override
    public void onLoginFail(int error, String msg, String ticket) {
        // The third argument, named extra in the interface, is passed through unchanged.
        markLoginPageClosed();
        if (callback != null) {
            callback.onLoginFail(error, msg, ticket);
        }    }

    @Override
    public void onLoginCancel() {
        markLoginPageClosed();
        if (callback != null) {
            callback.onLoginCancel();
        }    }


    @Override
    public void onDisagreePrivacy() {
        markLoginPageClosed();
        if (callback != null) {
            callback.onDisagreePrivacy();
        }   }

    /**
     * 标记登录页面已关闭，重置隐私通知状态
     */
    private void markLoginPageClosed() {
        // The reset comes before forwarding, so the wrapped callback already sees the flag as
        // false.
        SessionCache.getInstance().setPrivacyNotified(false);
    }

}
