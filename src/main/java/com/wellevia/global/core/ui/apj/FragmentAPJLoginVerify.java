/*
 * Password step of an email sign-in: the screen shows the account being signed into, takes a
 * password and exchanges it for an access token before moving on to the email code screen.
 * Arguments read in onInitData supply the mode, the display email and the login email, and only
 * the login email goes into the request. A mask button shows the password in clear text for three
 * seconds; the click handler, setPwdStatus and onDestroy share one Runnable and the pwdMaskStatus
 * flag. On a good response the token is added to the previous bundle and FragmentAPJVerifyCode
 * takes over.
 */
package com.wellevia.global.core.ui.apj;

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

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * 登录到输入密码界面
 */
public class FragmentAPJLoginVerify extends BaseLanguageFragment {
    private static final String TAG = "--FragmentAPJLoginVerify--";
    @ViewMapping(str_ID = "global_nav_bar_apj_login_verify", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_txt_apj_lv_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;
    @ViewMapping(str_ID = "global_apj_btn_login_next", type = "id")
    Button mGlobalBtnNext;

    /**
     * Read from the apj_verify_mode argument; Bundle.getInt gives 0 when the key is absent, and
     * the field also stays 0 when there are no arguments.
     */
    private int verifyMode;
    /**
     * Created on the first reveal and then reused, so removeCallbacks in the click handler and in
     * onDestroy cancel the same pending instance.
     */
    Runnable mPwdMaskRunnable;
    /**
     * 用户输入密码的明文还是密文
     */
    private boolean pwdMaskStatus = true;
    /**
     * userEmail is only shown in the header text, email is the account sent with the login
     * request, and accessToken is filled from a successful login response.
     */
    private String userEmail;
    private String email;
    private String accessToken;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_verify";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_login_verify_title"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        // userEmail fills the placeholder of the localized template, so this relies on onInitData
        // having already read the arguments.
        String s = String.format(ResourceUtil.getString(mActivity, "global_lib_apj_logining_email"), userEmail);
        mGlobalEmail.setText(s);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");
        initOnClickAction();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments, every field keeps its default (mode 0, emails null) and only an error
        // is logged; the screen still opens.
        if (bundle != null) {
            //注册/修改邮箱/重置密码
            verifyMode = bundle.getInt("apj_verify_mode");
            userEmail = bundle.getString("apj_user_email");
            email = bundle.getString("apj_email");
        } else {
            Logger2.e(TAG + " bundle is empty invalid status");
        }
    }

    /**
     * on Click Action
     */
    private void initOnClickAction() {
        //下一步  登录
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        //短暂显示密码明文
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true means the text is currently hidden, so a tap reveals it; a tap while it is
                // revealed cancels the pending re-mask and hides it at once.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    //3秒后关闭
                    if (mPwdMaskRunnable == null) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // Example: a tap at t=0 shows clear text and schedules the re-mask for t=3000
                    // ms; a second tap at t=1000 ms takes the else branch, removes this callback
                    // and masks immediately.
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000L);
                } else {
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });
        //返回键 取消
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    /**
     * 设置密码是否展示
     */
    private void setPwdStatus(boolean show) {
        // The cursor position is captured before the transformation method is swapped and put back
        // afterwards, so toggling visibility leaves the caret where the user had it.
        int selection = mGlobalApjPwdExt.getSelectionStart();
        if (show) {
            // The flag is flipped together with the visuals, which keeps the click handler's
            // branch in step with what is on screen.
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity,
                    "global_lib_login_password_open_img", "global_lib_pwd_visible"));
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdMask.setImageDrawable(DrawableUtil.getDrawable(mActivity,
                    "global_lib_login_password_close_img", "global_lib_pwd_invisible"));
        }
        mGlobalApjPwdExt.setSelection(selection);
    }

    private void goLogin() {
        // Taps that ClickUtil flags as too fast for the "goLogin" key return without sending
        // anything.
        if (ClickUtil.isFastClick("goLogin")) {
            return;
        }
        // Leading and trailing whitespace is trimmed, so a password of only spaces counts as empty
        // and gets the error toast.
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        // APJHelper encodes the password before it goes into the JSON body with email (the
        // apj_email argument), not with userEmail.
        String enCodePwd = APJHelper.enCodeApjPwd(pwd);
        String json = JsonUtils.toJson(new ApjRequestParam.Builder().setLoginParam(email, enCodePwd).build());
        ApiServiceManager.requestPassportLogin(mActivity, json, new ApiCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentAPJLoginVerify.this.toString();
            }

            @Override
            protected void onError(int errorCode, String msg) {
                // Only errorCode -1 shows a toast; any other error code returns with no feedback
                // from this screen.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(FragmentAPJLoginVerify.this.mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> response) {
                // A response that APJHelper rejects stops here and leaves the user on this screen.
                if (!APJHelper.isApjResponseOk(response)) {
                    return;
                }
                accessToken = response.getApjHttpResBody().getData().getAccessToken();
                // The token is added to the bundle from getPreviousBundle together with
                // apj_keep_data=true, and that whole bundle is handed to FragmentAPJVerifyCode.
                Bundle bundle = getPreviousBundle();
                bundle.putString("apj_token", accessToken);
                bundle.putBoolean("apj_keep_data", true);
                //去到邮箱验证码的界面
                switchFragment(FragmentAPJVerifyCode.class, bundle);
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * 返回键 取消
     */
    @Override
    public void onBackPressed() {
        // Hardware back and the nav bar back arrow both go through goBackAndCallCancel.
        goBackAndCallCancel();
    }

    private void goBackAndCallCancel() {
        goBack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Runnable can still be queued if the fragment is destroyed within three seconds of a
        // reveal; removing it stops setPwdStatus from running on a destroyed view.
        if (mPwdMaskRunnable != null) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }
}
