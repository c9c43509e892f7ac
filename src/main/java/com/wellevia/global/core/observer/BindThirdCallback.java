/*
 * Handles the server reply to binding a third-party account. On success the returned login data
 * replaces the session's login state, the caller receives the uid and token, and the stored
 * account record is updated. On error the caller gets the code and message.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;

public class BindThirdCallback extends ResultCallback {

    private IGlobalSdkAPICallback.IThirdBindCallback callback;

    @Override
    protected void onSuccess(Object value) {
        // The result is expected to be a LoginBean; any other type fails the cast.
        handleBind((LoginBean) value);
    }

    public BindThirdCallback(Context context, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameThirdBindObserver---onError："
                + errorCode + errorMsg);
        callback.onBindFail(errorCode, errorMsg);
    }

    protected void handleBind(LoginBean bean) {
        // A null result ends silently, with neither a success nor a failure callback.
        if (bean != null) {
            SessionCache.getInstance().applyLoginBean(bean);

            callback.onBindSuccess(bean.getUid(), bean.getToken());
            AccountDatabase.getInstance().updateLogin(bean);
        }
    }
}
