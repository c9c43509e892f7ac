/*
 * Privacy agreement dialog shown during login, with the LoginBean taken from the previous bundle
 * and its privacy content as the dialog text. Agree calls agreePrivacy with the bean's uid and
 * token and, on success, hands the same bean to LoginRouter.handleLoginResult. Disagree, like
 * back, tells the game's login callback the login was cancelled and closes.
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
 * Shows the privacy text the server sent with a login. Agreeing is reported to the server and the
 * login goes on; disagreeing cancels it.
 */
public class FragmentMigrationAgreement extends BaseConfirmFragment {

    private static final String TAG = "---FragmentMigrationAgreement---";

    private LoginBean mLoginBean;

    @Override
    protected void onInitData() {
        // The bean must be present, because setUpView reads its privacy content without a null
        // check.
        mLoginBean = getPreviousBundle().getParcelable("migration_agreement_login_data");
    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_migration_agreement_title"),
                mLoginBean.getUserPrivacyContent(),
                ResourceUtil.getString(getActivity(), "global_lib_agree"));
        // The cancel button is relabelled as disagree, since pressing it cancels the login.
        staticResUpdate(mCancelView, "global_lib_disagree");
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
    }

    private void agree() {
        ApiServiceManager.agreePrivacy(mActivity, mLoginBean.getUid(), mLoginBean.getToken(), new ApiCallback<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentMigrationAgreement.this.toString();
            }

            @Override
            protected void onSuccess(Object o) {
                // The bean is passed on unchanged, with its own login type, once the server has
                // accepted the agreement.
                LoginRouter.handleLoginResult(mActivity, FragmentMigrationAgreement.this, mLoginBean, mLoginBean.getLoginType());
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error(TAG + "agreePrivacy onError : " + code + " " + errorMsg);
                // On failure the dialog stays open, so the user can press agree again.
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (SessionCache.getInstance().getLoginCallback() != null) {
            SessionCache.getInstance().getLoginCallback().onLoginCancel();
        }
        finishSelf();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
