/*
 * Shows the code-entry step for logging in or binding an account by phone (verifyType 7) or email
 * (verifyType 8), with a resend button locked by a 60-second countdown. onInitData reads the send
 * flag from the previous page and the shared VerifyCodeManager from SessionCache, and onInitView
 * then styles the buttons for login or bind mode, wires the clicks and calls countDownInit, which
 * needs those fields already set. Each successful send stores a nanoTime stamp in the manager, so
 * showing the page again can resume the remaining wait instead of restarting it. The confirm
 * button sends the entered code to a login or bind API, and results arrive through observer
 * callbacks.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.utils.ButtonStyleUtil;

/**
 * Verification code page
 */
public class FragmentPhoneVerifyCode extends BasePhoneLoginOrBindFragment {
    public final static String TAG = "--FragmentPhoneVerifyCode--";

    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_edit_verify_code", type = "id")
    EditText mGlobalVerifyCodeExt;

    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVc;

    @ViewMapping(str_ID = "global_btn_vc_login", type = "id")
    Button mGlobalBtnSmsLogin;

    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mGlobalNavBarVc;

    /**
     * The single running countdown; startCountDown cancels any previous one before replacing it,
     * and onDestroy cancels it so no tick runs after the fragment is destroyed.
     */
    private CountDownTimer mCountTimer;

    /**
     * True when the previous page already sent a code; if the bundle lacks the key, onInitData
     * defaults it to true, which starts a fresh countdown.
     */
    private boolean isSendCode = false;//是否第一次发送验证码成功;
    /**
     * Taken from SessionCache so send timestamps outlive this fragment and can be read when the
     * page is shown again.
     */
    private VerifyCodeManager verifyCodeManager;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_verify_code";
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        isSendCode = getPreviousBundle().getBoolean("is_send_code", true);
        verifyCodeManager = SessionCache.getInstance().getVerifyCodeManager();
        Logger2.info(TAG + "jump to verify page: verifyType=" + verifyType + " isSendCode=" + isSendCode);
        Logger2.info(TAG + "verifyCodeManager = " + verifyCodeManager);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // verifyType 7 is phone, 8 is email
        mGlobalVerifyCodeExt.setHint(ResourceUtil.getString(mActivity,
                verifyType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
        setTitleView(mGlobalNavBarVc);
        // Login mode applies the named login skin resources, while bind mode uses plain resource
        // ids. With no code sent yet, the resend button shows the get-code label and stays
        // clickable.
        if (mIsLogin) {
            skinReplace();
            mGlobalBtnSmsLogin.setText(ResourceUtil.getString(mActivity, "global_lib_login"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableByName(mActivity, "global_lib_login_again_img",
                        "global_lib_btn_white_selector"));
                mGlobalBtnGetVc.setTextColor(DrawableUtil.getColorByName(mActivity, "global_lib_login_again_color",
                        "global_lib_primary_orange_tx"));
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableByName(mActivity, "global_lib_login_count_img",
                        "global_lib_phone_vcode_bg"));
                mGlobalBtnGetVc.setTextColor(DrawableUtil.getColorByName(mActivity, "global_lib_login_count_color",
                        "global_lib_primary_black_text"));
            }
        } else {
            mGlobalBtnSmsLogin.setText(ResourceUtil.getString(mActivity, "global_lib_phone_bind_text"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity,
                        "global_lib_phone_vcode_bg")));
                mGlobalBtnGetVc.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity,
                        "global_lib_primary_black_text")));
            }
        }

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });

        mGlobalBtnSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input made only of spaces counts as empty and shows the
                // hint as a toast instead of calling the API.
                String smsCode = mGlobalVerifyCodeExt.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.show(ResourceUtil.getString(mActivity,
                            verifyType == 8 ? "global_lib_email_verify_code_hint" : "global_lib_phone_verify_code_hint"));
                    return;
                }
                recordClickSure();
                if (mIsLogin) {
                    vcLogin(smsCode);
                } else {
                    vcBind(smsCode);
                }
            }
        });
        // Must run after the styling above, since it overwrites the resend button's text and
        // clickability.
        countDownInit();
    }

    /**
     * Decides whether the resend button starts locked. A fresh send locks it for 60 s and records
     * the send time; otherwise the wait left from the last send is recomputed from the stored
     * nanoTime stamp.
     */
    private void countDownInit() {
        //first step
        if (isSendCode) {
            startCountDown(60000);
            if (verifyType == 7) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
            mGlobalBtnGetVc.setClickable(false);
        } else {
            long mMillisInFuture = 0;
            //has jump form verifying page(go to back)
            if (verifyType == 7 && phoneNumber.equals(verifyCodeManager.getLastPhoneNumber())) {
                mMillisInFuture = verifyCodeManager.getSmsSendTimeStamp();
                // Nanoseconds since the stored send, divided by 1,000,000 to give milliseconds.
                // Example: a send 25 s ago gives 25,000,000,000 ns, so 25000 ms elapsed and 35000
                // ms left.
                mMillisInFuture = (System.nanoTime() - mMillisInFuture) / 1000000;
                mMillisInFuture = 60000 - mMillisInFuture;
            } else if (verifyType == 8) {
                mMillisInFuture = verifyCodeManager.getEmailSendTimeStamp();
                mMillisInFuture = (System.nanoTime() - mMillisInFuture) / 1000000;
                mMillisInFuture = 60000 - mMillisInFuture;
            }
            // Waits of one second or less, including negative ones once 60 s have passed, start no
            // timer and leave the button as onInitView styled it.
            if (mMillisInFuture > 1000) {
                startCountDown(mMillisInFuture);
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
                ButtonStyleUtil.setSecondaryButtonStyle(mActivity, mGlobalBtnGetVc, false);
            }
        }
    }

    private void skinReplace() {
        mRootLayout.setBackground(DrawableUtil.getDrawableByName(mActivity, "global_lib_login_bg_img",
                "global_lib_fragment_bg_png"));
        mGlobalVerifyCodeExt.setHintTextColor(DrawableUtil.getColorByName(mActivity, "global_lib_login_placeholder_color",
                "global_lib_primary_gray_text"));
        mGlobalBtnSmsLogin.setTextColor(DrawableUtil.getColorByName(mActivity, "global_lib_login_login_color",
                "global_lib_primary_white"));
        mGlobalBtnSmsLogin.setBackground(DrawableUtil.getDrawableByName(mActivity, "global_lib_login_login_img",
                "global_lib_btn_normal_selector"));

        // The header's back arrow and title are not mapped fields, so they are looked up by id
        // under the root layout to recolor them.
        ImageView mGlobalHeadNavBack = mRootLayout.findViewById(ResourceUtil.getId(mActivity, "global_head_nav_back"));
        TextView mGlobalHeadTitle = mRootLayout.findViewById(ResourceUtil.getId(mActivity, "global_head_title"));
        mGlobalHeadNavBack.setImageDrawable(DrawableUtil.getDrawableByName(mActivity, "global_lib_login_return_img",
                "global_lib_icon_arrow_left"));
        mGlobalHeadTitle.setTextColor(DrawableUtil.getColorByName(mActivity, "global_lib_login_title_color",
                "global_lib_primary_black_text"));
    }

    private void startCountDown(long millisInFuture) {
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        // Ticks once per second, and the label shows whole seconds rounded down, e.g. 59400 ms
        // left shows as 59 s.
        mCountTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skip UI updates once the fragment is detached.
                if (getActivity() != null) {
                    mGlobalBtnGetVc.setText((millisUntilFinished / 1000 + " s").toLowerCase());
                }
            }

            @Override
            public void onFinish() {
                // Skip UI updates once the fragment is detached.
                if (getActivity() != null) {
                    restoreTimeView();
                }
            }
        };
        mCountTimer.start();
    }

    /**
     * Puts the resend button back after the countdown ends, using the same resources as the unsent
     * state in onInitView, and makes it clickable again.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
        if (mIsLogin) {
            mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawableByName(mActivity,
                    "global_lib_login_again_img", "global_lib_btn_white_selector"));
            mGlobalBtnGetVc.setTextColor(DrawableUtil.getColorByName(mActivity,
                    "global_lib_login_again_color", "global_lib_primary_orange_tx"));
        } else {
            mGlobalBtnGetVc.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity,
                    "global_lib_btn_white_selector")));
            mGlobalBtnGetVc.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity,
                    "global_lib_primary_orange_tx")));
        }
        mGlobalBtnGetVc.setClickable(true);
    }

    private void clickGetSms() {
        // Repeated taps within ClickUtil's window are dropped so one tap issues one request.
        if (ClickUtil.isFastClick("clickGetSms")) {
            return;
        }
        if (verifyType == 8) {
            // Email sends go through queryEmail with the encoded account; every other verifyType
            // is treated as phone.
            ApiServiceManager.queryEmail(mActivity, StringUtils.encodeAccount(emailAccount),
                    new VCodeObserver(mActivity));
        } else {
            ApiServiceManager.sendPhoneVerifyCode(mActivity, phoneNumber, countryCode,
                    new VCodeObserver(mActivity));
        }
        // Recorded as soon as the request is issued, whatever its result.
        recordSendBtnOnClick();
    }

    private void vcLogin(String smsCode) {
        if (verifyType == 8) {
            ApiServiceManager.loginByEmailCaptcha(mActivity, StringUtils.encodeAccount(emailAccount),
                    smsCode, new LoginObserver(mActivity));
        } else {
            ApiServiceManager.loginByPhoneSms(mActivity, phoneNumber, countryCode,
                    smsCode, new LoginObserver(mActivity));
        }
    }

    private void vcBind(String smsCode) {
        // Binding needs the logged-in uid and token; with no cached user the tap does nothing.
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo != null) {
            if (verifyType == 8) {
                ApiServiceManager.bindEmail(mActivity, userInfo.getUid(), userInfo.getToken(),
                        StringUtils.encodeAccount(emailAccount), smsCode, new LoginObserver(mActivity));
            } else {
                ApiServiceManager.bindPhone(mActivity, userInfo.getUid(), userInfo.getToken(),
                        phoneNumber, countryCode, smsCode, new LoginObserver(mActivity));
            }
        }
    }
    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    class VCodeObserver extends ApiCallback {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            // Uses this fragment instance's string form as the callback tag.
            return FragmentPhoneVerifyCode.this.toString();
        }

        @Override
        protected void onError(int code, String msg) {
            Logger2.error("---UIObserver---   verifyType=" + verifyType + " clickGetSms error: code:" + code + "  errorMsg:" + msg);
            // Only code -1 shows a toast; other error codes are only logged and the button keeps
            // its current state.
            if (code == -1) {
                ToastUtil.show(ResourceUtil.getString(FragmentPhoneVerifyCode.this.mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object data) {
            ToastUtil.show(ResourceUtil.getString(FragmentPhoneVerifyCode.this.mActivity, "global_lib_phone_sms_send_success"));
            // Restarts the 60 s lock and refreshes the stored timestamp, matching the fresh-send
            // path in countDownInit.
            startCountDown(60 * 1000);
            if (verifyType == 7) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            ButtonStyleUtil.setSecondaryButtonStyle(FragmentPhoneVerifyCode.this.mActivity, mGlobalBtnGetVc, false);
        }
    }

    private void recordSendBtnOnClick() {
        // Only email sends are recorded: login without a uid, binding with the cached user's uid,
        // and nothing when no user is cached.
        if (verifyType == 8) {
            if (mIsLogin) {
                RecordManager.getInstance().record("clickSendButtonOnEmailLoginView", null);
            } else {
                UserInfo userInfo = SessionCache.getInstance().getUserInfo();
                if (userInfo != null) {
                    RecordManager.getInstance().record("clickSendButtonOnEmailBindingView", userInfo.getUid());
                }
            }
        }
    }
}
