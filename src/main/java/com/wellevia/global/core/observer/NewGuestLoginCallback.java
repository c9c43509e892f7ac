/*
 * Handles the reply to creating a new guest account. The optional new-guest callback receives the
 * uid and token, then LoginRouter switches the session to that guest. Failures go to the failure
 * callback.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.api.observer.callback.ResultCallback;

public class NewGuestLoginCallback extends ResultCallback {

    private IGlobalSdkAPICallback.INewGuestLoginCallback newGuestCallback;
    private IGlobalSdkAPICallback.IFailureCallback loginCallback;

    @Override
    protected void onSuccess(Object value) {
        handleLogin((LoginBean) value);
    }

    public NewGuestLoginCallback(Context context,
            IGlobalSdkAPICallback.INewGuestLoginCallback newCallback,
            IGlobalSdkAPICallback.IFailureCallback loginCallback) {
        super(context);
        this.newGuestCallback = newCallback;
        this.loginCallback = loginCallback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameNewGuestObserver---onError : "
                + errorCode + errorMsg);
        // loginCallback is called without a null check, so it must be given.
        loginCallback.onFail3(errorCode, errorMsg);
    }

    protected void handleLogin(LoginBean bean) {
        Logger2.info("---GameNewGuestObserver---onSuccess : "
                + bean.toString());
        // The new-guest callback may be null; the switch below runs either way.
        if (newGuestCallback != null) {
            newGuestCallback.onNewGuestSuccess(bean.getUid(), bean.getToken());
        }

        LoginRouter.onLogoutToGuest(mContext, bean);
    }
}
