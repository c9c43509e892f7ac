/*
 * Finishes a logout once the server confirms it: the current user's stored account is removed, the
 * session is cleared, and the session's logout callback receives the channel code. Errors go to
 * the same callback.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;

public class GameLogoutObserver extends ResultCallback<Object> {

    public GameLogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameLogoutObserver---onError : " + errorCode + errorMsg);
        SessionCache.getInstance().getLogoutCallback().onLogoutFail(errorCode, errorMsg);
    }

    @Override
    protected void onSuccess(Object value) {
        // Expects a user and a logout callback in the session; neither is checked for null.
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        AccountDatabase.getInstance().removeAccountByUid(userInfo.getUid());
        SessionCache.getInstance().clearForLogout();//清除缓存

        SessionCache.getInstance().getLogoutCallback()
                .onLogoutSuccess(SessionCache.getInstance().getChannelCode());//登出回调
    }
}
