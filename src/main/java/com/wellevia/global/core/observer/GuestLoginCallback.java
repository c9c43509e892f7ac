/*
 * Handles the reply to a guest login and routes the user on. A deleted account goes to account
 * recovery, a reply with privacy text goes to the migration agreement, and anything else goes
 * straight to the end of login. Failures go to the caller's callback and are recorded with
 * RecordManager.
 */
package com.wellevia.global.core.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;

public class GuestLoginCallback extends ResultCallback {

    private IGlobalSdkAPICallback.IFailureCallback callback;

    @Override
    protected void onSuccess(Object value) {
        handleLogin((LoginBean) value);
    }

    public GuestLoginCallback(Context context, IGlobalSdkAPICallback.IFailureCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameGuestLoginObserver---onError : " +
                errorCode + errorMsg);
        callback.onFail3(errorCode, errorMsg);
        // The reason is the code and message joined by a colon; for example, 1001 and "bad" give
        // "1001:bad".
        RecordManager.getInstance().recordLoginFail("ge", "user", errorCode+":"+errorMsg);
    }

    protected void handleLogin(LoginBean bean) {
        Logger2.info("---GameGuestLoginObserver---onSuccess : " +
                bean.toString());
        // 已注销的账号再次登录时，进入账号恢复流程。
        if (bean.getClientDeleted() == 1) {
            LoginRouter.showAccountRecovery(mContext, bean);
        } else if (!TextUtils.isEmpty(bean.getUserPrivacyContent())) {  // 需要先同意迁移协议
            LoginRouter.showMigrationAgreement(mContext, bean);
        } else {
            LoginRouter.finishLogin(mContext, bean);
            // A login success is recorded only on this branch; the recovery and agreement branches
            // record nothing here.
            RecordManager.getInstance().recordLoginSuccess("ge", bean.getUid(), "user");
        }
    }
}
