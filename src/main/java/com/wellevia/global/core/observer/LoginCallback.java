/*
 * Handles the token-login result. A success is cast to LoginBean and routed by LoginRouter. A
 * failure goes to the failure callback and is recorded with the record type derived from
 * serverType.
 */
package com.wellevia.global.core.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * Result of a token login made by the game: the login is finished (or sent to recovery or the
 * migration agreement first); a failure goes to the given failure callback and is recorded.
 */
public class LoginCallback extends ResultCallback {

    /**
     * Used only to derive the record type of a failed login; a success uses the bean's own login
     * type.
     */
    private int serverType;
    private IGlobalSdkAPICallback.IFailureCallback callback;

    @Override
    protected void onSuccess(Object value) {
        handleLogin((LoginBean) value);
    }

    public LoginCallback(Context context, int serverType, IGlobalSdkAPICallback.IFailureCallback callback) {
        super(context);
        this.serverType = serverType;
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameTokenLoginObserver---onError : " + errorCode + errorMsg);
        // callback is called without a null check, so the constructor must be given a non-null
        // one.
        callback.onFail3(errorCode, errorMsg);
        RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(serverType), "user", errorCode + ":" + errorMsg);
    }

    protected void handleLogin(LoginBean bean) {
        Logger2.info("---GameTokenLoginObserver---onSuccess : " + bean.toString());
        // The checks run in order. A pending-deletion account (clientDeleted 1) goes to recovery;
        // otherwise any privacy text goes to the migration agreement. Only when neither applies is
        // the login finished and recorded as a success. Recovery and the agreement record nothing
        // here.
        if (bean.getClientDeleted() == 1) {
            LoginRouter.showAccountRecovery(mContext, bean);
        } else if (!TextUtils.isEmpty(bean.getUserPrivacyContent())) {
            LoginRouter.showMigrationAgreement(mContext, bean);
        } else {
            LoginRouter.finishLogin(mContext, bean);
            RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(bean.getLoginType()), bean.getUid(), "user");
        }
    }
}
