/*
 * Apj email-and-password screen, serving both login and binding according to mIsLogin. Next checks
 * the fields, encrypts the password and sends it to requestPassportLogin. A failure goes to the
 * SessionCache native login listener while the screen stays open. On success the screen either
 * moves to FragmentAPJVerifyCode in new-device mode, when the server asks for a code, or reports
 * the bean and closes. Register and forgot-password also go to the verify screen, with modes 3 and
 * 2. The password reveal hides itself again after 3 seconds through a posted runnable.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

public class FragmentAPJLoginMain extends BaseLoginFragment implements View.OnClickListener {

    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;
    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;
    @ViewMapping(str_ID = "global_edit_apj_email",
            type = "id")
    EditText mGlobalApjEmailExt;
    @ViewMapping(str_ID = "global_edit_apj_pwd",
            type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_apj_pwd_imv",
            type = "id")
    ImageView mPwdMask;

    @ViewMapping(str_ID = "global_btn_apj_forget_pwd",
            type = "id")
    TextView mGlobalBtnFgtPassword;

    @ViewMapping(str_ID = "global_btn_apj_register",
            type = "id")
    TextView mGlobalBtnRegister;

    @ViewMapping(str_ID = "global_apj_btn_next",
            type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_nav_bar_apj_main",
            type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;

    @ViewMapping(str_ID = "global_apj_login_main_layout",
            type = "id")
    View mRootLayout;

    /**
     * Set only in onInitData. It is false if there are no arguments, and true if the arguments
     * lack the flag.
     */
    private boolean mIsLogin;
    private static final String TAG = "--FragmentAPJLoginMain--";
    /**
     * True while the password is masked; setPwdStatus is the only place it changes.
     */
    private boolean pwdMaskStatus = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_main";

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalApjEmailExt, "global_lib_apj_input_new_hint", true);
        // Login mode gets an icon title, a login label and the skin. Bind mode gets a text title
        // and a bind label, with the register button centred and forgot-password hidden.
        if (mIsLogin) {
            mGlobalNavBarMainApj.setTitleImageView("global_lib_login_apj_title_icon");
            mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_login"));
            skinReplace();
        } else {
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_bind_page_title"));
            mGlobalBtnNext.setText(ResourceUtil.getString(mActivity, "global_lib_center_bind_account"));
            resetRegisterBtnPlace();
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        recordOnViewOpen();
    }

    /**
     * Constraining both horizontal edges to the parent centres the register button, since the
     * forgot-password button is gone in bind mode.
     */
    private void resetRegisterBtnPlace() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mGlobalBtnRegister.getLayoutParams();
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        mGlobalBtnRegister.setLayoutParams(layoutParams);
        mGlobalBtnFgtPassword.setVisibility(View.GONE);
    }

    /**
     * Each getXOrDefault call falls back to the second resource name when the skin lacks the
     * first. The password text colour and background change only when the skin provides them: a
     * colour of 0 or a null drawable leaves the layout's values.
     */
    private void skinReplace() {
        mRootLayout.setBackground(DrawableUtil.getDrawableOrDefault(mActivity,
                "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalApjEmailExt.setHintTextColor(DrawableUtil.getColorOrDefault(mActivity,
                "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        mGlobalApjPwdExt.setHintTextColor(DrawableUtil.getColorOrDefault(mActivity,
                "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        int pwdColor = DrawableUtil.getColor(mActivity,
                "global_lib_login_enter_color");
        Drawable drawable = DrawableUtil.getDrawable(mActivity,
                "global_lib_login_password_img");
        if (pwdColor != 0) {
            mGlobalApjPwdExt.setTextColor(pwdColor);
        }

        if (drawable != null) {
            mGlobalApjPwdExt.setBackground(drawable);
        }

        mGlobalBtnNext.setTextColor(DrawableUtil.getColorOrDefault(mActivity,
                "global_lib_login_next_color", "global_lib_primary_white"));
        mGlobalBtnNext.setBackground(DrawableUtil.getDrawableOrDefault(mActivity,
                "global_lib_login_next_img", "global_lib_btn_normal_selector"));
        mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity,
                "global_lib_login_password_close_img", "global_lib_pwd_invisible"));

        // The head view's back icon and title are found by id under the root layout. The casts
        // assume those ids are an ImageView and a TextView.
        ImageView backIcon = (ImageView) mRootLayout.findViewById(ResourceUtil.getId(mActivity,
                "global_head_nav_back"));
        TextView titleText = (TextView) mRootLayout.findViewById(ResourceUtil.getId(mActivity,
                "global_head_title"));
        backIcon.setImageDrawable(DrawableUtil.getDrawableOrDefault(mActivity,
                "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        titleText.setTextColor(DrawableUtil.getColorOrDefault(mActivity,
                "global_lib_login_title_color", "global_lib_primary_black_text"));
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(this);
        mPwdMask.setOnClickListener(this);
        mGlobalBtnRegister.setOnClickListener(this);
        mGlobalBtnFgtPassword.setOnClickListener(this);
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back arrow cancels the whole native login, the same as the system back key.
                callCancel();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == mGlobalBtnNext.getId()) {
            onClickNext();
        } else if (viewId == mPwdMask.getId()) {
            // A click while masked reveals the password and schedules re-masking in 3000 ms. A
            // click while revealed cancels that pending runnable and masks at once. The runnable
            // is created once and reused so removeCallbacks finds the same instance.
            if (pwdMaskStatus) {
                setPwdStatus(true);
                if (null == mPwdMaskRunnable) {
                    mPwdMaskRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setPwdStatus(false);
                        }
                    };
                }
                mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
            } else {
                mPwdMask.removeCallbacks(mPwdMaskRunnable);
                setPwdStatus(false);
            }
        } else if (viewId == mGlobalBtnRegister.getId()) {
            goRegister();
        } else if (viewId == mGlobalBtnFgtPassword.getId()) {
            goForgetPwd();
        }
    }

    @Override
    protected void onInitData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            mIsLogin = arguments.getBoolean("fragment_phone_is_login", true);
        }
    }

    private void onClickNext() {
        recordOnClickBtn();
        // Both fields are trimmed, so leading or trailing spaces in the password are dropped
        // before encryption.
        String email = mGlobalApjEmailExt.getText().toString().trim();
        String pwd = mGlobalApjPwdExt.getText().toString().trim();

        // The email is checked first, and each failed check returns, so a click shows at most one
        // toast.
        if (!checkEmailFormat(email)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_email_error_hint"));
            return;
        }
        if (!checkPwdFormat(pwd)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        goLogin(email, pwd);
    }

    private boolean checkEmailFormat(String email) {
        return !TextUtils.isEmpty(email) && StringUtil.isEmail(email);
    }

    private boolean checkPwdFormat(String pwd) {
        // 只检查是否为空
        return !TextUtils.isEmpty(pwd);
    }

    /**
     * The password is encrypted with the Apj public key and wrapped as login params in JSON before
     * the request. The typed email is kept final for the callback.
     */
    private void goLogin(final String email, String pwd) {
        String enCodePwd = APJHelper.enCodeApjPwd(pwd);
        ApjRequestParam apjRequestParam = new ApjRequestParam.Builder().setLoginParam(email, enCodePwd).build();
        String requestParam = JsonUtils.toJson(apjRequestParam);
        ApiServiceManager.requestPassportLogin(mActivity, requestParam,
                new ApiCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentAPJLoginMain.this.toString();
                    }

                    @Override
                    protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> result) {
                        // Passing false suppresses the helper's toast; the message goes into the
                        // exception instead. Code 3 maps to the status string, 2 to the server
                        // message, and 1 (empty) to the generic unknown string.
                        int errCode = APJHelper.isApjResponseOk(result, false);
                        if (errCode != APJHelper.APJ_RESPONSE_CODE_OK) {
                            String errMsg;
                            if (errCode == APJHelper.APJ_RESPONSE_CODE_ERROR_USI) {
                                errMsg = ResourceUtil.getString(BaseInitializer.getContext(), "global_lib_apj_user_status_invalid");
                            } else if (errCode == APJHelper.APJ_RESPONSE_CODE_INNER_ERROR) {
                                errMsg = result.getApjHttpResBody().getMsg();
                            } else {
                                errMsg = ResourceUtil.getString(BaseInitializer.getContext(), "global_lib_gw_unknown");
                            }

                            callFail(new NativeLoginException(errMsg));
                            return;
                        }

                        // A value of 1 is APJ_NEED_VERIFY. The verify screen then receives the
                        // typed email, the server's user email and the token.
                        if (result.getApjHttpResBody().getData().getIsNeedVerifyCode() == 1) {
                            // 需要校验验证码
                            goNewDeviceLogin(email, result.getApjHttpResBody().getData().getUserEmail(),
                                    result.getApjHttpResBody().getData().getAccessToken());
                        } else {
                            // 使用登录时输入的email作为真实邮箱
                            result.getApjHttpResBody().getData().setRealEmail(email);
                            // 不需要校验验证码, 直接登录成功，返回apj信息
                            callSuccess(result.getApjHttpResBody().getData());
                        }
                    }

                    @Override
                    protected void onError(int errCode, String msg) {
                        // A code of -1 adds a send-error toast, and the failure is reported to the
                        // listener either way.
                        if (errCode == -1) {
                            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                        }
                        callFail(new NativeLoginException(msg));
                    }
                });
    }

    /**
     * The listener may be absent, but the screen finishes regardless.
     */
    private void callSuccess(ApjRegisterResultBean resultBean) {
        if (null != SessionCache.getInstance().getNativeLoginListener()) {
            SessionCache.getInstance().getNativeLoginListener().onSuccess(resultBean);
        }
        finishSelf();
    }

    private void callFail(Throwable throwable) {
        if (null != SessionCache.getInstance().getNativeLoginListener()) {
            SessionCache.getInstance().getNativeLoginListener().onLoginFail(throwable);
        }
        // callFail 不结束本地登录页
    }

    /**
     * The cancel is reported first, then the screen finishes.
     */
    private void callCancel() {
        if (null != SessionCache.getInstance().getNativeLoginListener()) {
            SessionCache.getInstance().getNativeLoginListener().onCancel();
        }
        finishSelf();
    }

    /**
     * Mode 1 is APJ_VERIFY_MODE_NEW_DEVICE_LOGIN. The keys are the same ones
     * BaseAPJFragment.onInitData reads.
     */
    private void goNewDeviceLogin(String email, String userEmail, String accessToken) {
        Bundle previousBundle = getPreviousBundle();
        previousBundle.putString(APJHelper.KEY_APJ_EMAIL, email);
        previousBundle.putString(APJHelper.KEY_VERIFY_USER_EMAIL, userEmail);
        previousBundle.putString(APJHelper.KEY_APJ_TOKEN, accessToken);
        previousBundle.putInt(APJHelper.KEY_VERIFY_MODE, 1);
        switchFragment(FragmentAPJVerifyCode.class, previousBundle);
    }

    private void goForgetPwd() {
        RecordManager.getInstance().record("clickResetPasswordButtonOnAPJLoginView", null, false);
        Bundle previousBundle = getPreviousBundle();
        // Mode 2 is APJ_VERIFY_MODE_FORGET_PWD.
        previousBundle.putInt(APJHelper.KEY_VERIFY_MODE, 2);
        switchFragment(FragmentAPJVerifyCode.class, previousBundle);
    }

    private void goRegister() {
        RecordManager.getInstance().record("clickRegButtonOnAPJLoginView", null, false);
        Bundle previousBundle = getPreviousBundle();
        // Mode 3 is APJ_VERIFY_MODE_REGISTER.
        previousBundle.putInt(APJHelper.KEY_VERIFY_MODE, 3);
        switchFragment(FragmentAPJVerifyCode.class, previousBundle);
    }

    @Override
    public void onBackPressed() {
        callCancel();
    }

    /**
     * Bind mode records only when a user is cached, and tags the event with that user's uid.
     */
    private void recordOnViewOpen() {
        if (mIsLogin) {
            RecordManager.getInstance().record("openAPJLoginView", null, false);
        } else {
            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().record("openAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    private void recordOnClickBtn() {
        if (mIsLogin) {
            RecordManager.getInstance().record("clickLoginButtonOnAPJLoginView", null, false);
        } else {
            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().record("clickBindButtonOnAPJBindingView", userInfo.getUid(), false);
            }
        }
    }

    /**
     * The cursor position is saved and restored so it stays where the user left it after the
     * transformation method changes.
     */
    private void setPwdStatus(boolean show) {
        int selection = mGlobalApjPwdExt.getSelectionStart();
        if (show) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(
                    mActivity, "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawableOrDefault(
                    mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlobalApjPwdExt.setSelection(selection);
    }

    /**
     * Created on the first reveal and reused afterwards.
     */
    Runnable mPwdMaskRunnable;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending re-mask so it cannot run after the fragment is destroyed.
        if (null != mPwdMaskRunnable) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

}
