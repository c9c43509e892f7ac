/*
 * Recovery dialog for an account pending deletion, with the uid, token, hint and entry flag taken
 * from the previous bundle. Confirm calls unregisterAccount and, on success, fetches the login
 * again by uid and hands it to LoginRouter.handleLoginResult together with this fragment. Cancel
 * or back either returns to the previous page or cancels the login and closes. Network errors only
 * show a toast and leave the dialog up for another try.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Shown when a login returns an account that is pending deletion. Recover undoes the deletion and
 * logs the account in again; cancel ends the login.
 */
public class FragmentAccountRecovery extends BaseConfirmFragment {

    private static final String TAG = "---FragmentAccountRecovery---";

    private String mHintText, mUid, mToken;
    /**
     * True when the dialog was opened from the login UI; it decides whether back returns to the
     * previous page.
     */
    private boolean isFromUi;

    @Override
    protected void onInitData() {
        // The strings read null if their key is missing, and a missing boolean reads as false.
        mHintText = getPreviousBundle().getString("recovery_account_hint_text");
        mUid = getPreviousBundle().getString("recovery_account_uid");
        mToken = getPreviousBundle().getString("recovery_account_token");
        isFromUi = getPreviousBundle().getBoolean("recovery_account_from_ui");
    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_recovery_title"), mHintText,
                ResourceUtil.getString(getActivity(), "global_lib_recovery_ensure"));
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recoverAccount();
            }
        });
    }

    private void recoverAccount() {
        // Both requests are tagged with this fragment's string form.
        ApiServiceManager.unregisterAccount(mActivity, mUid, mToken, new ApiCallback<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAccountRecovery.this.toString();
            }

            @Override
            protected void onSuccess(Object o) {
                // Only a successful recovery leads to the uid login; a failure stops after the
                // toast.
                reLogin();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error(TAG + "recover onError : " + code + " " + errorMsg);
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
            }
        });
    }

    private void reLogin() {
        ApiServiceManager.queryLoginByUid(mActivity, mUid, new ApiCallback<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAccountRecovery.this.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                // Routing uses the login type of the bean just fetched, not one kept from the
                // earlier login.
                LoginRouter.handleLoginResult(mActivity, FragmentAccountRecovery.this, bean, bean.getLoginType());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error(TAG + "reLogin onError : " + code + " " + errorMsg);
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 从登录界面进入且下面还有页面时回到上一页，否则结束登录
        if (isFromUi && !currentFragmentIsTheLastOne(this)) {
            goBack();
            return;
        }
        // Even without a login callback the dialog still closes.
        if (SessionCache.getInstance().getLoginCallback() != null) {
            SessionCache.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
