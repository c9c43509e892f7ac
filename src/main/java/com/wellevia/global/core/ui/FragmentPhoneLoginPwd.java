/*
 * Logs in with a password for an account already identified by country code and phone number, or
 * by email when the inherited verifyType is 8, and offers a switch to verification-code login.
 * onInitView fills the labels from the inherited account fields and then wires three click
 * handlers. The eye icon toggles masking through setPwdStatus and re-masks after 3 seconds. The
 * login button RSA-encrypts the trimmed password and calls the phone or email login API. The code
 * button opens FragmentPhoneVerifyCode directly for email, or requests an SMS first and lets
 * VCodeObserver open it on success.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.res.ResUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.EncryptUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.manager.SdkManager;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

public class FragmentPhoneLoginPwd extends BasePhoneLoginOrBindFragment{
    public static final String TAG = "--" + FragmentPhoneLoginPwd.class.getSimpleName() + "--";

    /**
     * The header view is skinned on two inner views: the back arrow drawable and the title text
     * color.
     */
    @ViewMapping(type = "id", str_ID = "global_nav_bar_login_phone_pwd")
    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_head_nav_back", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_return_img"),
            @SkinMapping(view_id = "global_head_title", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_title_color")
    })
    SdkHeadTitleView mGlobalNavBarLoginByPwd;

    @ViewMapping(type = "id", str_ID = "global_account_phone_tv")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_account_phone_tv", attr_type = "textColor", attr_refType = "color", attr_refValue ="global_lib_login_account_color"))
    TextView mGlobalAccount;

    /**
     * Its text is set in onInitView to the email or phone code-login label; tapping it leads into
     * the verification-code flow.
     */
    @ViewMapping(type = "id", str_ID = "global_btn_login_by_vc")
    @RepeatSkinMapping(@SkinMapping(view_id ="global_head_title", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_toggle_color"))
    TextView mBlobalBtnGetSms;

    @ViewMapping(type = "id", str_ID = "global_edit_pwd")
    @RepeatSkinMapping({
            @SkinMapping(view_id = "global_edit_pwd",
                    attr_type = "background",
                    attr_refType = "drawable",
                    attr_refValue = "global_lib_login_password_img"),
            @SkinMapping(view_id = "global_edit_pwd",
                    attr_type = "textColorHint",
                    attr_refType = "color",
                    attr_refValue = "global_lib_login_placeholder_color"),
            @SkinMapping(view_id = "global_edit_pwd",
                    attr_type = "textColor",
                    attr_refType = "color",
                    attr_refValue = "global_lib_login_enter_color")
    })
    EditText mGlogalPwdExt;

    /**
     * The initial skin image is the closed-eye drawable, which matches pwdMaskStatus starting as
     * true (masked).
     */
    @ViewMapping(type = "id", str_ID = "global_pwd_imv")
    @RepeatSkinMapping(
            @SkinMapping(view_id = "global_pwd_imv",
                    attr_type = "src",
                    attr_refType = "drawable",
                    attr_refValue = "global_lib_login_password_close_img"))
    ImageView mPwdMask;

    @ViewMapping(type = "id", str_ID = "global_btn_pwd_login")
    Button mGlobalBtnLogin;

    @RepeatSkinMapping(@SkinMapping(view_id = "global_phone_pwd_login_layout",
            attr_type = "background",
            attr_refType = "drawable",
            attr_refValue = "global_lib_login_bg_img"))
    View mRootLayout;


    /**
     * True means the password is hidden and the next icon tap reveals it; only setPwdStatus writes
     * it.
     */
    private boolean pwdMaskStatus = true;

    /**
     * Built on the first reveal and reused afterwards, so removeCallbacks in the toggle handler
     * and in onDestroy target the same instance that was posted.
     */
    Runnable mPwdMaskRunnable;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlogalPwdExt,"global_lib_phone_input_pwd_hint",true);

        staticResUpdate(mGlobalBtnLogin,"global_lib_login");

        setTitleView(mGlobalNavBarLoginByPwd);
        // The account line is a label, a space, then either the email or countryCode, a space and
        // phoneNumber.
        StringBuilder tips=new StringBuilder();
        // verifyType 8: email account
        if(verifyType==8){
            mBlobalBtnGetSms.setText(ResUtil.getString(mActivity,"global_lib_email_vc_login"));
            tips.append(ResUtil.getString(mActivity,"global_lib_email_account"));
            tips.append(" ").append(emailAccount);
        }else {
            mBlobalBtnGetSms.setText(ResUtil.getString(mActivity,"global_lib_phone_vc_login"));
            tips.append(ResUtil.getString(mActivity,"global_lib_account"));
            tips.append(" ").append(countryCode).append(" ").append(phoneNumber);
        }
        mGlobalAccount.setText(tips.toString());
        initOnClickAction();
    }

    private void initOnClickAction() {
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked state reveals and arms a timer; visible state hides at once.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // The reveal lasts 3000 ms unless the user taps again, in which case the else
                    // branch cancels this post so it cannot re-mask the field later.
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
                } else {
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });

        mGlobalBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before validation, so it fires on every tap, including taps rejected for an
                // empty password.
                recordClickSure();
                String password = mGlogalPwdExt.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_input_pwd_hint"));
                    return;
                }
                // The trimmed password is RSA-encrypted with the SDK's public key, and only the
                // ciphertext is passed to the login APIs.
                String cEncrypt = EncryptUtil.encryptByRSA(password,
                        SdkManager.getInstance().getRsaPublicKey());
                // The email branch passes the address through EncryptUtil.encode, while the phone
                // branch sends the number and country code as entered; each tap builds a fresh
                // LoginObserver.
                if(verifyType==8){
                    ApiServiceManager.loginByEmailPwd(mActivity,EncryptUtil.encode(emailAccount),cEncrypt,new LoginObserver(mActivity));
                }else{
                    ApiServiceManager.loginByPhonePwd(mActivity, phoneNumber, countryCode, cEncrypt,
                            new LoginObserver(mActivity));
                }

            }
        });

        mBlobalBtnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send-frequency gate is keyed by phoneNumber; FragmentPhoneResetPwd records
                // send timestamps under the same key after a successful send.
                boolean canGoVerify = SdkManager.getInstance().getSmsTimeManager().checkMaxInterValSms(phoneNumber);
                if (canGoVerify) {
                    if(verifyType==8){
                        // For email no code is sent here: the previous bundle goes on with
                        // is_send_code false, while the phone branch sends an SMS and
                        // VCodeObserver forwards is_send_code true.
                        Bundle bundle = getPreviousBundle();
                        bundle.putBoolean("is_send_code", false);
                        switchFragment(FragmentPhoneVerifyCode.class,bundle);
                    }else {
                        ApiServiceManager.sendPhoneVerifyCode(mActivity, phoneNumber, countryCode, new VCodeObserver(mActivity));
                    }

                } else {
                    ToastUtil.show(ResUtil.getString(mActivity, "global_lib_vc_request_frequently_hint"));
                    LogUtil.d(TAG + "go verify fragment countDownLeft min than 60s");
                }
            }
        });
    }

    private void setPwdStatus(boolean status) {
        // Changing the transformation method can move the caret, so the position is saved here and
        // restored at the end of this method.
        int position = mGlogalPwdExt.getSelectionStart();
        if (status) {
            pwdMaskStatus = false;
            mGlogalPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getSkinDrawable(mActivity,
                    "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlogalPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getSkinDrawable(mActivity,
                    "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlogalPwdExt.setSelection(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending re-mask so the runnable cannot touch the views after the fragment is
        // destroyed.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd";
    }

    /**
     * Handles the SMS request made by the code button: it reports the result with a toast and, on
     * success, moves to the verify-code screen.
     */
    class VCodeObserver extends ApiCallback<Object> {

        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected String setTag() {
            return FragmentPhoneLoginPwd.this.toString();
        }

        @Override
        protected void onError(int code, String message) {
            LogUtil.e("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + message);
            // Only code -1 produces a toast here; other error codes are just logged by this
            // handler.
            if (code == -1) {
                ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected void onSuccess(Object o) {
            ToastUtil.show(ResUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
            // The previous bundle is reused and flagged with is_send_code true, because the SMS
            // has already gone out by this point.
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("is_send_code", true);
            switchFragment(FragmentPhoneVerifyCode.class, bundle);
        }
    }
}
