/*
 * Abstract base for a screen that either logs in or binds an account by phone or email, decided by
 * data passed in from the previous screen. onInitData reads that bundle and sets verifyType; the
 * title, click events and records all branch on verifyType and mIsLogin, so it has to run before
 * they are used. LoginObserver handles the server result: it records the outcome, then callSuccess
 * passes the LoginBean to the PhoneResultListener kept in SessionCache and closes this fragment.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;

/**
 * 手机号/邮箱 登录或绑定设置界面基类
 */
public abstract class BasePhoneLoginOrBindFragment extends BaseLoginFragment {

    /**
     * Defaults to true when the bundle lacks fragment_phone_is_login; when it is false the screen
     * binds an account, and the login success and failure records are skipped.
     */
    protected boolean mIsLogin;
    protected String phoneNumber;
    protected String countryCode;
    protected String emailAccount;
    protected int verifyType; // 7 手机号，8 邮箱

    @Override
    protected void onInitData() {
        Bundle data = getPreviousBundle();
        mIsLogin = data.getBoolean("fragment_phone_is_login", true);
        this.phoneNumber = data.getString("phone_number");
        this.countryCode = data.getString("country_code");
        this.emailAccount = data.getString("phone_email");

        // Email takes priority when both are given: a non-empty emailAccount gives 8. Otherwise
        // both phone number and country code must be non-empty to give 7. With neither, verifyType
        // keeps its prior value (0 on a new instance) and the screen goes back.
        if (!TextUtils.isEmpty(emailAccount)) {
            verifyType = 8;
            Logger2.info(TAG + "email mode email=" + emailAccount);
        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            verifyType = 7;
            Logger2.info(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else {
            Logger2.error(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " email=" + emailAccount);
            goBack(getPreviousBundle());
        }
    }

    /**
     * Notifies the PhoneResultListener held in SessionCache, if one is set, and then closes this
     * fragment in either case.
     */
    protected void callSuccess(LoginBean loginBean) {
        if (SessionCache.getInstance().getPhoneResultListener() != null) {
            SessionCache.getInstance().getPhoneResultListener().onSuccess(loginBean);
        }
        finishSelf();
    }

    /**
     * Server callback for the login or bind request; its tag is the owning fragment's toString
     * value.
     */
    public class LoginObserver extends ApiCallback<LoginBean> {

        public LoginObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return BasePhoneLoginOrBindFragment.this.toString();
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            Logger2.error("verifyType=" + verifyType + "FragmentPhoneVerifyCode login or bind error: code:" + errorCode + "  errorMsg:" + errorMsg);
            if (errorCode == -1) {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
            if (mIsLogin) {
                // Records use email when verifyType is 8 and phone otherwise, so an unset type of
                // 0 is counted as phone.
                RecordManager.getInstance().recordFail(verifyType == 8 ? "email" : "phone", "user", errorCode + ":" + errorMsg);
            }
        }

        @Override
        protected void onSuccess(LoginBean loginBean) {
            // Success is recorded only for logins whose LoginBean has clientDeleted other than 1,
            // but callSuccess runs on every success, binds included.
            if(mIsLogin && loginBean.getClientDeleted() != 1) {
                RecordManager.getInstance().recordSuccess(verifyType == 8 ? "email" : "phone", loginBean.getUid(), "user");
            }
            callSuccess(loginBean);
        }
    }

    /**
     * Picks one of four title strings; for example, mIsLogin false with verifyType 8 gives
     * global_lib_email_bind. Back navigation returns with the previous bundle.
     */
    protected void setTitleView(SdkHeadTitleView view) {
        if (mIsLogin) {
            view.setTitleText(ResourceUtil.getString(mActivity, verifyType == 8 ? "global_lib_email_login" : "global_lib_phone_pwd_login"));
        } else {
            view.setTitleText(ResourceUtil.getString(mActivity, verifyType == 8 ? "global_lib_email_bind" : "global_lib_phone_bind"));
        }
        view.setLeftVisibility(View.VISIBLE);
        view.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * Login clicks use the named email event or recordClickLoginButton for phone. Bind clicks use
     * the email binding event with the session uid, sent only when UserInfo is non-null, or
     * recordClickBindButton for phone.
     */
    protected void recordClickSure() {
        if (mIsLogin) {
            if (verifyType == 8) {
                RecordManager.getInstance().recordEvent("clickLoginButtonOnEmailLoginView", null);
            } else {
                RecordManager.getInstance().recordClickLoginButton();
            }
        } else {
            if (verifyType == 8) {
                UserInfo userInfo = SessionCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().recordEvent("clickLoginButtonOnEmailBindingView", userInfo.getUid());
                }
            } else {
                RecordManager.getInstance().recordClickBindButton();
            }
        }
    }
}
