/*
 * Handles the third-party login result. On success the result is cast to LoginBean, handed to
 * LoginRouter.routeAfterLogin and recorded. On failure the game's login callback from SessionCache
 * is notified, with the device code, and the failure is recorded. The type given at construction
 * labels both records.
 */
package com.wellevia.global.core.observer;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * Result of a third-party login: the server's login goes through the usual routing (migration
 * agreement, recovery, bind hint) to the end of the login; a failure goes to the game's login
 * callback and is recorded.
 */
public class ThirdLoginCallback extends ResultCallback {

    /**
     * The login type is passed to routeAfterLogin and mapped by ConvertUtil to the record type,
     * for success and failure alike.
     */
    private int type;

    @Override
    protected void onSuccess(Object value) {
        handleLogin((LoginBean) value);
    }

    public ThirdLoginCallback(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameThirdLoginObserver---onError : " + errorCode + errorMsg);
        // If no game login callback is set, the failure is only logged and recorded.
        if (SessionCache.getInstance().getLoginCallback() != null) {
            SessionCache.getInstance().getLoginCallback().onLoginFail(errorCode, errorMsg,
                    SessionCache.getInstance().getDeviceCode());
        }
        RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(type), "user", errorCode + ":" + errorMsg);
    }

    protected void handleLogin(LoginBean bean) {
        Logger2.info("---GameThirdLoginObserver---onSuccess : " + bean.toString());
        // mContext is cast to Activity, so this callback must be created with an Activity context
        // or the cast fails.
        LoginRouter.routeAfterLogin((Activity) mContext, null, bean, type);
        RecordManager.getInstance().recordLoginSuccess(ConvertUtil.getRecordType(type), bean.getUid(), "user");
    }
}
