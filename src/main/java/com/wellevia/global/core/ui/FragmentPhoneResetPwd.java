/*
 * Sets or changes the signed-in user's password after checking a verification code sent to the
 * user's phone or, when no phone is on record and the user type is 8, to the user's email.
 * onInitData loads the user and picks verifyType 7 or 8; onInitView, which dereferences mUserInfo,
 * then sets labels and wires the handlers. clickGetSms requests a code, starts a 60-second
 * countdown on the button, records the send time and, for email, keeps the encoded address from
 * the response. The confirm button validates the two passwords, encrypts the new one and calls the
 * matching reset API. A shared TextWatcher enables confirm only while all three fields hold text.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.res.ResUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.EncryptUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.manager.SdkManager;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonUtil;

public class FragmentPhoneResetPwd extends BaseLanguageFragment {
    public static final String TAG = "--" + FragmentPhoneResetPwd.class.getSimpleName() + "--";

    /**
     * Set in onInitData from SdkManager; passwordExist is updated locally after a successful
     * reset.
     */
    UserInfo mUserInfo;
    String phoneNumber;
    String countryCode;
    //验证码验证类型邮箱或者手机号
    protected int verifyType;

    /**
     * Filled only by a successful email code request in clickGetSms, so an email reset sends
     * whatever this holds, which is null until a code has been requested in this fragment
     * instance.
     */
    String enCodeEmail;//用于邮箱方式验证码时，保存encode过的email

    @ViewMapping(type = "id", str_ID = "global_nav_bar_reset_phone_pwd")
    SdkHeadTitleView mGlobalNavBarResetPwd;

    @ViewMapping(type = "id", str_ID = "global_reset_vc_code")
    EditText mGlobalVcExt;

    @ViewMapping(type = "id", str_ID = "global_btn_reset_get_sms")
    Button mGlobalBtnGetVc;

    @ViewMapping(type = "id", str_ID = "global_reset_pwd")
    EditText mGlobalPwdExt;

    @ViewMapping(type = "id", str_ID = "global_reset_pwd_confirm")
    EditText mGlobalPwdConfirmExt;

    @ViewMapping(type = "id", str_ID = "global_btn_pwd_reset_confirm")
    Button mGlobalBtnConfirm;


    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalVcExt,"global_lib_phone_verify_code_hint",true);
        // Replaces the hint just set with the email or phone wording, chosen by verifyType.
        mGlobalVcExt.setHint(ResUtil.getString(mActivity,verifyType==8?"global_lib_email_verify_code_hint":"global_lib_phone_verify_code_hint"));
        staticResUpdate(mGlobalPwdExt,"global_lib_phone_input_pwd_rule_hint",true);
        staticResUpdate(mGlobalPwdConfirmExt,"global_lib_phone_input_pwd_again_hint",true);
        staticResUpdate(mGlobalBtnGetVc,"global_lib_phone_get_sms");
        staticResUpdate(mGlobalBtnConfirm,"global_lib_alert_ok");
        mGlobalPwdExt.setTypeface(Typeface.DEFAULT);
        mGlobalPwdConfirmExt.setTypeface(Typeface.DEFAULT);

        // A passwordExist of 1 shows the change-password title; any other value shows the
        // set-password title.
        mGlobalNavBarResetPwd.setTitleText(ResUtil.getString(mActivity,mUserInfo.getPasswordExist()==1?"global_lib_change_pwd_title":"global_lib_set_pwd_title"));
        mGlobalNavBarResetPwd.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
    }

    private void initOnClickAction() {
        mGlobalNavBarResetPwd.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {

            }
        });

        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickGetSms();
            }
        });

        mGlobalBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both entries are trimmed, so leading or trailing spaces are never part of the
                // password that gets checked, compared or sent.
                String pwd = mGlobalPwdExt.getText().toString().trim();
                String pwdConfirm = mGlobalPwdConfirmExt.getText().toString().trim();
                // The rule check runs on the first field only; the confirmation must then match it
                // exactly, so a valid but mismatched pair is still rejected.
                if (!StringUtil.isValidPassword(pwd)) {
                    ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_input_pwd_rule_hint"));
                    return;
                }
                if (!pwd.equals(pwdConfirm)) {
                    ToastUtil.show(ResUtil.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
                    return;
                }
                // The code is not checked for content here; the TextWatcher keeps confirm disabled
                // while this field is empty.
                String vCode = mGlobalVcExt.getText().toString().trim();
                String cEncrypt = EncryptUtil.encryptByRSA(pwd,
                        SdkManager.getInstance().getRsaPublicKey());
                // An empty ciphertext stops the flow before anything is recorded or sent.
                if (TextUtils.isEmpty(cEncrypt)) {
                    LogUtil.e(TAG + "encryptByRSA error");
                    return;
                }
                // Recorded once the inputs have passed validation, before the request is made, so
                // it counts attempts and not only successes.
                RecordManager.getInstance().recordSetPassword(mUserInfo.getUid());
                ApiCallback<Object> callback = new ApiCallback<Object>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentPhoneResetPwd.this.toString();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        LogUtil.e("---UIObserver---   setPassWord error: code:" + code + "  errorMsg:" + message);
                        if (code == -1) {
                            ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                        }
                    }


                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.show(ResUtil.getString(mActivity, "global_lib_set_pwd_suc"));
                        // Marks the password as existing so later screens reading this UserInfo
                        // see the change without a reload.
                        mUserInfo.setPasswordExist(1);
                        goBack(getPreviousBundle());
                    }
                };
                // Email reset uses the encoded address from the code request, while phone reset
                // uses the number and country code; both share the callback above.
                if(verifyType==8){
                    ApiServiceManager.resetPwdByEmail(mActivity,enCodeEmail,vCode,cEncrypt,callback);
                }else {
                    ApiServiceManager.resetPwdByPhone(mActivity, phoneNumber, countryCode, vCode, cEncrypt, callback);
                }
            }
        });

        ResetTextWatcher watcher = new ResetTextWatcher();
        mGlobalVcExt.addTextChangedListener(watcher);
        mGlobalPwdExt.addTextChangedListener(watcher);
        mGlobalPwdConfirmExt.addTextChangedListener(watcher);
        // setOnClickListener makes a view clickable, so this call has to come after the listener
        // was set, or confirm would start out enabled.
        mGlobalBtnConfirm.setClickable(false);
    }

    @Override
    protected void onInitData() {
        // A missing user aborts the screen by going back before any field is read.
        mUserInfo = SdkManager.getInstance().getUserInfo();
        if (mUserInfo == null) {
            LogUtil.e(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
            return;
        }
        phoneNumber = mUserInfo.getPhoneNumber();
        countryCode = mUserInfo.getCountryCode();
        // verifyType 7: phone, 8: email
        if (TextUtils.isEmpty(phoneNumber)|| TextUtils.isEmpty(countryCode)) {
            if (mUserInfo.getType().equals(String.valueOf(8))) {
                verifyType = 8;
            } else {
                LogUtil.e(TAG
                        + " phoneNumber = "
                        + phoneNumber
                        + " countryCode="
                        + countryCode
                        + " mUserInfo.getType()="
                        + mUserInfo.getType());
                goBack(getPreviousBundle());
                return;
            }
        } else {
            verifyType = 7;
            LogUtil.d(TAG + "phone mode phoneNumber = " + phoneNumber+" countryCode="+countryCode);
        }
    }


    /**
     * Counts 60 s in 1 s ticks; the label shows whole seconds by integer division, e.g. 42500 ms
     * left shows 42 s. The getActivity checks skip view updates once the fragment is detached.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long milliSecondUntilFinish) {
            if (getActivity() != null) {
                mGlobalBtnGetVc.setText(
                        String.valueOf(milliSecondUntilFinish / 1000 + " s")
                                .toLowerCase());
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
     * Puts the retry label on the button and re-enables it when the countdown ends.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResUtil.getString(mActivity, "global_lib_retry"));
        ButtonUtil.updateVcButton(mActivity, mGlobalBtnGetVc, true);
    }


    private void clickGetSms() {
        // Repeat taps caught by the fast-click guard, keyed by the clickGetSms string, are dropped
        // before any request.
        if (ClickUtil.isFastClick("clickGetSms")) {
            return;
        }

        ApiCallback<Object> callback = new ApiCallback<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentPhoneResetPwd.this.toString();
            }

            @Override
            protected void onError(int code, String message) {
                LogUtil.e("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + message);
                if (code == -1) {
                    ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(Object o) {
                ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
                // The countdown starts only after a successful send; a failed request leaves the
                // button enabled.
                mCountTimer.start();
                //记录验证码最近一次发送时间戳
                SdkManager.getInstance().getSmsTimeManager().setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
                ButtonUtil.updateVcButton(mActivity, mGlobalBtnGetVc, false);
                // Only an EmailBean response in email mode supplies enCodeEmail; any other
                // response leaves it unchanged.
                if(verifyType==8&& o instanceof EmailBean){
                    enCodeEmail=((EmailBean) o).getEmail();
                    LogUtil.d("---UIObserver---   get encodeEmail"+enCodeEmail);
                }
            }
        };

        // The email code is requested by the user's uid and token, while the phone code uses the
        // number and country code.
        if(verifyType==8){
            ApiServiceManager.sendEmailVerifyCode(mActivity,mUserInfo.getUid(), mUserInfo.getToken(),callback);
        }else {
            ApiServiceManager.sendPhoneVerifyCode(mActivity, phoneNumber, countryCode, callback);
        }
    }

    /**
     * One instance listens on all three fields and re-evaluates confirm after every edit.
     */
    class ResetTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            checkConfirmStatus();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    private void checkConfirmStatus() {
        // All three trimmed fields must be non-empty, e.g. code "1234" with a password of only
        // spaces leaves confirm disabled.
        boolean status = !(TextUtils.isEmpty(mGlobalVcExt.getText().toString().trim())
                || TextUtils.isEmpty(mGlobalPwdExt.getText().toString().trim())
                || TextUtils.isEmpty(mGlobalPwdConfirmExt.getText().toString().trim()));
        ButtonUtil.updateConfirmButton(mActivity, mGlobalBtnConfirm, status);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_reset_phone_pwd";
    }

}
