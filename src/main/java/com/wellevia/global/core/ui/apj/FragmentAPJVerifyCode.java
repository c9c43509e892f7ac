/*
 * Drives a verification-code screen whose behaviour is chosen by the inherited verifyMode (1 to
 * 6). onInitView sets the title, the email display and the button labels for the mode, wires the
 * listeners and refills saved input. The get-code button requests a code, and only on success
 * starts a 60-second countdown that disables it. Next dispatches by mode: mode 1 calls the
 * new-device login API and hands the result to the session's native login listener; modes 2, 3 and
 * 6 forward the email and code to FragmentAPJSubmit; mode 4 reopens this fragment in mode 5; mode
 * 5 submits an email change and updates the cached user and the account database. Mode 5 input
 * survives back navigation through the previous bundle.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.bean.apj.ApjVcRequestParam;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.LanguageUtil;

public class FragmentAPJVerifyCode extends BaseAPJFragment {

    private static final String TAG = "--FragmentAPJVerifyCode--";

    @ViewMapping(str_ID = "global_nav_bar_apj_rj_main", type = "id") SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_apj_register_main_layout", type = "id") View mRootLayout;
    @ViewMapping(str_ID = "global_txt_apj_email", type = "id") TextView mEmailDisplayTxt;

    @ViewMapping(str_ID = "global_edit_apj_register_email", type = "id") EditText mEmailInput;
    @ViewMapping(str_ID = "global_edit_apj_vcode", type = "id") EditText mGlobalApjVcode;

    @ViewMapping(str_ID = "global_btn_apj_register", type = "id") TextView mGlobalBtnGetVcode;
    @ViewMapping(str_ID = "global_apj_btn_register_next", type = "id") Button mGlobalBtnNext;

    /**
     * Counts 60 s in 1 s ticks, and each tick shows the remaining whole seconds: 42,300 ms left
     * gives 42 and the label "42 s". The getActivity() checks skip view updates once the fragment
     * is detached, and onDestroy cancels the timer.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                mGlobalBtnGetVcode.setText((millisUntilFinished / 1000 + " s").toLowerCase());
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                restoreTimeView();
            }

        }
    };

    /**
     * Re-enables the get-code button after the countdown with the retry label and the highlight
     * colour, undoing what startTime set.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVcode.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
        mGlobalBtnGetVcode.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_orange_tx")));
        mGlobalBtnGetVcode.setClickable(true);
    }

    /**
     * Called only from VerifyCodeObServer.onSuccess. It greys out and disables the button, so no
     * second request can be made until onFinish calls restoreTimeView.
     */
    private void startTime() {
        mCountTimer.start();
        mGlobalBtnGetVcode.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_gray_text")));
        mGlobalBtnGetVcode.setClickable(false);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_vcode_apj_main";
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // Modes 1, 4 and 6 show the stored userEmail as fixed text, while modes 2, 3 and 5 show an
        // editable email field. Only modes 1 and 5 relabel the Next button, and mode 1 shows a
        // title image when mIsLogin is true and title text otherwise.
        if (verifyMode == 1) {
            setEmailTxtStatus(true, "global_lib_apj_new_device_login");
            if (mIsLogin) {
                mGlobalNavBarMainApj.setTitleImageView("global_lib_login_apj_title_icon");
                mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_login_confirm"));
            } else {
                mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_bind_page_title"));
                mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_center_bind_account"));
            }
        } else if (verifyMode == 2) {
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
        } else if (verifyMode == 3) {
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_register_page_title"));
        } else if (verifyMode == 4) {
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_email"));
            setEmailTxtStatus(true, "global_lib_apj_logining_email");
        } else if (verifyMode == 5) {
            setEmailTxtStatus(false, null);
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_email"));
            mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_submit"));
        } else if (verifyMode == 6) {
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
            setEmailTxtStatus(true, "global_lib_apj_logining_email");
        }
        // Listeners are wired and saved input restored after the mode setup, so reStoreView writes
        // into views that are already configured.
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        reStoreView();
    }


    /**
     * When isDisplayText is true, hintKey is used as a format string with userEmail as its only
     * argument, and the input is made INVISIBLE, so it keeps its layout space. Otherwise the fixed
     * text is made GONE, which removes its space, and the input gets its hint through
     * staticResUpdate.
     */
    private void setEmailTxtStatus(boolean isDisplayText, String hintKey) {
        if (isDisplayText) {
            mEmailInput.setVisibility(View.INVISIBLE);
            mEmailDisplayTxt.setVisibility(View.VISIBLE);
            mEmailDisplayTxt.setText(String.format(ResourceUtil.getString(mActivity, hintKey), userEmail));
        } else {
            mEmailInput.setVisibility(View.VISIBLE);
            mEmailDisplayTxt.setVisibility(View.GONE);
            staticResUpdate(mEmailInput, "global_lib_apj_input_new_hint", true);
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndKeep();
            }

            @Override
            public void clickNavClose() {
            }
        });

        mGlobalBtnGetVcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetVcode();
            }
        });

        // The keyboard's "next" action moves focus from the email field to the code field, and
        // returning true consumes it. Any other action returns false and gets default handling.
        mEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjVcode.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A fast-click guard keyed by "onClickNext" drops rapid repeats. The code is trimmed before
     * any check, and an unknown mode only logs.
     */
    private void onClickNext() {
        if (ClickUtil.isFastClick("onClickNext")) {
            return;
        }
        String vcode = mGlobalApjVcode.getText().toString().trim();
        switch (verifyMode) {
            case 1:
                goConfirmLogin(vcode);
                break;
            case 3:
            case 2:
            case 6:
                goNext(vcode);
                break;
            case 4:
                goRestEmailPage(vcode);
                break;
            case 5:
                goRestEmailSubmit(vcode);
                break;
            default:
                Logger2.error("verifyMode error");
        }
    }

    /**
     * The analytics event is recorded before validation, so taps with an invalid code are counted
     * too. The request carries only the code, and accessToken is passed alongside it to identify
     * the session.
     */
    private void goConfirmLogin(String vcode) {
        if (mIsLogin) {
            RecordManager.getInstance().record("clickDeviceVerifButtonOnAPJLoginView", null, false);
        } else {
            RecordManager.getInstance().record("clickDeviceVerifButtonOnAPJBindingView", null, false);
        }
        if (!checkVcodeFormat(vcode)) return;
        String requestJson = JsonUtils.toJson(new ApjRequestParam.Builder()
                .setNewDeviceLoginParam(vcode)
                .build());
        ApiServiceManager.apjNewDeviceLogin(mActivity, requestJson, accessToken, new ApiCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Only errorCode -1 raises a toast here, and every other code is ignored by this
                // callback.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> apjProxyResultBean) {
                // When APJHelper rejects the response, nothing further happens. Otherwise
                // realEmail on the returned data is set to the stored email field before the data
                // is handed on, and both branches call callSuccess identically.
                if (!APJHelper.isApjResponseOk(apjProxyResultBean)) {
                    return;
                }
                apjProxyResultBean.getApjHttpResBody().getData().setRealEmail(email);
                if (mIsLogin) {
                    callSuccess(apjProxyResultBean.getApjHttpResBody().getData());
                } else {
                    callSuccess(apjProxyResultBean.getApjHttpResBody().getData());
                }
            }
        });
    }

    /**
     * Notifies the listener held in SessionCache if one is set, then closes the fragment either
     * way.
     */
    private void callSuccess(ApjRegisterResultBean data) {
        if (SessionCache.getInstance().getNativeLoginListener() != null) {
            SessionCache.getInstance().getNativeLoginListener().onSuccess(data);
        }
        finishSelf();
    }

    /**
     * type stays "2" for modes 1 and 2 and becomes "1" for modes 3, 5 and unknown modes. Mode 1
     * takes the stored email field, and modes 2, 3 and 5 take the typed email.
     */
    private void clickGetVcode() {
        if (ClickUtil.isFastClick("clickGetVcode")) {
            return;
        }
        String languageStr = LanguageUtil.getLanguageCode(LanguageUtil.getAppLocale(mActivity));
        String type = "2";
        // This local shadows the email field, which is why mode 1 reads it through
        // FragmentAPJVerifyCode.this.email.
        String email = null;
        switch (verifyMode) {
            case 1:
                email = FragmentAPJVerifyCode.this.email;
                break;
            case 2:
                email = mEmailInput.getText().toString().trim();
                break;
            case 4:
            // Modes 4 and 6 skip email validation and the email-based endpoint entirely, and
            // return after their own request.
            case 6:
                // Logged-in flows send the code to the account's own email, identified by the access token
                String requestJson = JsonUtils.toJson(new ApjVcRequestParam(null, null, languageStr));
                ApiServiceManager.apjSendLoginVerifyCode(mActivity, requestJson, accessToken, new VerifyCodeObServer(mActivity));
                return;
            case 3:
            case 5:
                email = mEmailInput.getText().toString().trim();
                type = "1";
                break;
            default:
                Logger2.error("verifyMode error");
                type = "1";
        }

        // In an unknown mode email is still null, so this check fails through TextUtils.isEmpty
        // and no request is sent.
        if (!checkEmailFormat(email)) {
            return;
        }
        String requestJson = JsonUtils.toJson(new ApjVcRequestParam(email, type, languageStr));
        ApiServiceManager.apjSendVerifyCode(mActivity, requestJson, new VerifyCodeObServer(mActivity));
    }

    /**
     * One callback serves both send-code endpoints. On success it shows a toast and starts the
     * countdown, and on failure it logs and shows a toast only for -1.
     */
    class VerifyCodeObServer extends ApiCallback<ApjProxyResultBean<Object>> {
        public VerifyCodeObServer(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return FragmentAPJVerifyCode.this.toString();
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            Logger2.error("---UIObserver---   apj clickGetVcode error: code:" + errorCode + "  errorMsg:" + errorMsg);
            if (errorCode == -1) {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(ApjProxyResultBean vcodeVoApjProxyResultBean) {
            if (!APJHelper.isApjResponseOk(vcodeVoApjProxyResultBean)) {
                return;
            }
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
            startTime();
        }
    }

    /**
     * Shows the error toast itself and returns the result, so callers only need to return on
     * false.
     */
    private boolean checkEmailFormat(String email) {
        boolean isEmailLegal = !TextUtils.isEmpty(email) && StringUtil.isEmail(email);
        if (!isEmailLegal) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_email_error_hint"));
        }
        return isEmailLegal;
    }

    /**
     * The empty case is checked first so it gets its own message, and only non-empty codes reach
     * the StringUtil.isVerifyCode format check.
     */
    private boolean checkVcodeFormat(String vcode) {
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_email_verify_code_hint"));
            return false;
        }
        if (!StringUtil.isVerifyCode(vcode)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_vcode_format_error"));
            return false;
        }
        return true;
    }

    /**
     * Mode 6 uses the stored email, and modes 2 and 3 use the typed one. The code is checked
     * before the email, so when both are bad only the code error is shown. Email and code are
     * added to the previous bundle under "apj_email" and "apj_vcode", which keeps its other
     * entries.
     */
    private void goNext(String vcode) {
        String email = null;
        if (verifyMode == 6) {
            email = this.email;
        } else {
            email = mEmailInput.getText().toString().trim();
        }
        if (!checkVcodeFormat(vcode)) return;
        if (!checkEmailFormat(email)) return;

        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_email", email);
        bundle.putString("apj_vcode", vcode);
        switchFragment(FragmentAPJSubmit.class, bundle);
    }

    /**
     * First step of the email change: only the code is checked. A new instance of this fragment
     * then opens in mode 5 with the code under "apj_vcode" and the previous bundle's other entries
     * kept.
     */
    private void goRestEmailPage(String vcode) {
        if (!checkVcodeFormat(vcode)) return;

        Bundle bundle = getPreviousBundle();
        bundle.putInt("apj_verify_mode", 5);
        bundle.putString("apj_vcode", vcode);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void goRestEmailSubmit(String vcode) {
        // The newEmail field is assigned before validation because updateUserInfo reads it after
        // the request succeeds. Here the email is checked before the code, the reverse of goNext.
        newEmail = mEmailInput.getText().toString().trim();
        if (!checkEmailFormat(newEmail)) return;
        if (!checkVcodeFormat(vcode)) return;

        // preVcode holds the code from the earlier step. If it or accessToken is empty, the method
        // only logs and sends no request.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(preVcode)) {
            Logger2.error(TAG + " accessToken or oldVcode is empty");
            return;
        }

        String requestJson = JsonUtils.toJson(new ApjSecureParam.Builder()
                .setResetEmailParam(preVcode, newEmail, vcode).build());
        ApiServiceManager.apjResetEmail(mActivity, requestJson, accessToken, new ApiCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAPJVerifyCode.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> vcodeVoApjProxyResultBean) {
                if (!APJHelper.isApjResponseOk(vcodeVoApjProxyResultBean)) {
                    return;
                }
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_reset_emai_suc"));
                // The server-returned userEmail becomes the display name, while the typed newEmail
                // is stored encoded in the third-party entry. The fragment then closes.
                updateUserInfo(vcodeVoApjProxyResultBean.getApjHttpResBody().getData().getUserEmail());
                finishSelf();
            }
        });
    }

    /**
     * Mutates the cached UserInfo in place and then persists it through AccountDatabase. Only the
     * first third-party entry whose type parses to 24 is changed, because the loop breaks there,
     * and each thirdType must be a numeric string for Integer.parseInt.
     */
    private void updateUserInfo(String userEmail) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        userInfo.setName(userEmail);
        for (UserInfo.ThirdUser thirdUser : userInfo.getThirdUsers()) {
            int thirdType = Integer.parseInt(thirdUser.getThirdType());
            if (thirdType == 24) {
                thirdUser.setThirdEmail(StringUtils.encode(newEmail));
                thirdUser.setUsername(userEmail);
                Logger2.info(TAG + " userEmail = " + userEmail + " newEmail=" + newEmail);
                break;
            }
        }
        AccountDatabase.getInstance().updateLogin(SessionCache.getInstance().toAccount(userInfo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * In mode 5, the typed email and code go into the previous bundle under "apj_new_email" and
     * "apj_keep_vcode", so reStoreView can refill them when mode 5 is shown again. Other modes
     * clear the bundle unless "apj_keep_data" is true.
     */
    @Override
    protected void goBackAndKeep() {
        Bundle bundle = getPreviousBundle();
        if (verifyMode == 5) {
            String email = mEmailInput.getText().toString().trim();
            String vcode = mGlobalApjVcode.getText().toString().trim();

            bundle.putString("apj_new_email", email);
            bundle.putString("apj_keep_vcode", vcode);
        } else {
            if (!bundle.getBoolean("apj_keep_data", false)) {
                bundle.clear();
            }
        }
        goBack(bundle);
    }

    @Override
    protected void reStoreView() {
        if (verifyMode == 5) {
            Bundle bundle = getPreviousBundle();
            String email = bundle.getString("apj_new_email");
            String vcode = bundle.getString("apj_keep_vcode");
            mEmailInput.setText(email);
            mGlobalApjVcode.setText(vcode);
        }
    }
}
