/*
 * Handles the reply to an account deletion. A failure goes to the caller's deletion callback when
 * one was given. A success is treated as a logout: the guest bind prompt is marked skipped, the
 * current user's stored account is removed, the session is cleared, and the session's logout
 * callback gets the reason "delete_user". The deletion callback itself is not called on success.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;

/**
 * 注销账号
 */
public class DeleteAccountCallback extends ResultCallback<Object> {
    private IGlobalSdkAPICallback.IDelAccountCallback callback;

    public DeleteAccountCallback(Context context, IGlobalSdkAPICallback.IDelAccountCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFail(errorCode, errorMsg);
        }
        Logger2.error("GameAccountDeleteObserver" +
                "onError : " +
                errorCode + " : " + errorMsg);
    }

    @Override
    protected void onSuccess(Object value) {
        Logger2.info("GameAccountDeleteObserver" +
                "onSuccess");
        SessionCache.getInstance().setGuestBindPromptSkipped(true);
        // The uid is read before clearForLogout runs; with no user in the session, the stored
        // accounts are left alone.
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo != null) {
            AccountDatabase.getInstance().removeAccountByUid(userInfo.getUid());
        }
        SessionCache.getInstance().clearForLogout();
        // The logout callback is optional here, unlike in GameLogoutObserver.
        if (SessionCache.getInstance().getLogoutCallback() != null) {
            SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
        }
    }
}
