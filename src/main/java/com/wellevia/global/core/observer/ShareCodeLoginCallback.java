/*
 * Handles the reply to a share-code login. The user goes to the migration agreement when privacy
 * text is returned; otherwise login finishes. Errors go to the session's login callback together
 * with the device code.
 */
package com.wellevia.global.core.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;

public class ShareCodeLoginCallback extends ResultCallback {
    @Override
    protected void onSuccess(Object value) {
        handleLogin((LoginBean) value);
    }

    public ShareCodeLoginCallback(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errorCode, String errorMsg) {
        SessionCache.getInstance().getLoginCallback().onLoginFail(errorCode,
                errorMsg, SessionCache.getInstance().getDeviceCode());
    }

    /**
     * Unlike guest login, there is no deleted-account recovery branch here.
     */
    protected void handleLogin(LoginBean bean) {
       if (!TextUtils.isEmpty(bean.getUserPrivacyContent())) {
            LoginRouter.showMigrationAgreement(mContext, bean);
        } else {
            LoginRouter.finishLogin(mContext, bean);
        }
    }
}
