/*
 * First screen of email login or email binding, chosen by the "fragment_phone_is_login" argument.
 * The Next button validates the trimmed address. Bind mode then goes straight to
 * FragmentPhoneVerifyCode. Login mode first checks the verification-code interval, then asks the
 * server whether the email has a password, and opens either the verify-code screen or
 * FragmentPhoneLoginPwd. Login mode also reskins the screen from login theme resources, and both
 * back paths go back and notify the session's phone result listener of a cancel.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentEmailLoginMain extends BaseLanguageFragment {

    private static final String TAG = "--FragmentEmailLoginMain--";

    /**
     * Values of PwdCheckResultBean.getExist() handled in goLogin: 0 means the email has no
     * password, 1 means it has one.
     */
    public static final int RESULT_CODE_EMAIL_PWD_NO_EXIST = 0;
    public static final int RESULT_CODE_EMAIL_PWD_EXIST = 1;

    @ViewMapping(str_ID = "global_nav_bar_email_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainEmail;

    @ViewMapping(str_ID = "global_edit_email", type = "id")
    EditText mGlobalEmailExt;

    @ViewMapping(str_ID = "global_email_btn_next", type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_email_login_main_layout", type = "id")
    View mRootLayout;

    /**
     * Login when true, bind when false; onInitData sets it.
     */
    private boolean mIsLogin;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_email_main";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitView() {
        super.onInitView();

        staticResUpdate(mGlobalEmailExt, "global_lib_email_input_new_hint", true);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");

        // Only login mode is reskinned; bind mode keeps the layout's own look.
        if (mIsLogin) {
            mGlobalNavBarMainEmail.setTitleText(ResourceUtil.getString(mActivity, "global_lib_email_login"));
            skinReplace();
        } else {
            mGlobalNavBarMainEmail.setTitleText(ResourceUtil.getString(mActivity, "global_lib_email_bind"));
        }

        mGlobalNavBarMainEmail.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        // Runs after the mode is known so the matching view-open event is recorded.
        recordOnViewOpen();
    }


    private void skinReplace() {
        // Each DrawableUtil lookup passes two resource names.
        mRootLayout.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalEmailExt.setHintTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_placeholder_color",
                "global_lib_primary_gray_text"));
        mGlobalBtnNext.setTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_next_color", "global_lib_primary_white"));
        mGlobalBtnNext.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_login_next_img", "global_lib_btn_normal_selector"));
        // The back icon and title live inside the header view and are found by resource name from
        // the root layout, since no field maps them.
        ImageView mGlobalHeadNavBack = mRootLayout.findViewById(ResourceUtil.getResourceId(mActivity, "global_head_nav_back"));
        TextView mGlobalHeadTitle = mRootLayout.findViewById(ResourceUtil.getResourceId(mActivity, "global_head_title"));
        mGlobalHeadNavBack.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        mGlobalHeadTitle.setTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_title_color", "global_lib_primary_black_text"));
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNext();
            }
        });

        mGlobalNavBarMainEmail.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    @Override
    protected void onInitData() {
        // Without arguments mIsLogin keeps its default false, which is bind mode; with arguments
        // that lack the key it becomes true, which is login mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    private void onClickNext() {
        String email = mGlobalEmailExt.getText().toString().trim();

        // An empty or invalid address stops here with a toast, with no request and no navigation.
        if (!checkEmailFormat(email)) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_email_error_hint"));
            return;
        }
        if (mIsLogin) {
            goLogin(email);
        } else {
            goBind(email);
        }
    }

    private boolean checkEmailFormat(String email) {
        // The empty check runs first, so an empty string never reaches the validator.
        return !TextUtils.isEmpty(email) && StringUtil.isValidEmail(email);
    }

    private void goBind(String email) {
        // Bind mode makes no request; the verify-code screen gets the email, the mode and
        // is_send_code set to false.
        Bundle bundle = getPreviousBundle();
        bundle.putString("phone_email", email);
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        bundle.putBoolean("is_send_code", false);
        switchFragment(FragmentPhoneVerifyCode.class, bundle);
    }

    private void goLogin(final String email) {
        // When the verification-code manager's interval check fails, a toast asks the user to wait
        // and no request is sent.
        if (SessionCache.getInstance().getVerifyCodeManager().checkMaxInterValEmailVc()) {
            // The email is encoded with StringUtils.encode before it is sent.
            ApiServiceManager.checkEmailPassword(mActivity, StringUtils.encode(email),
                    new ApiCallback<PwdCheckResultBean>(mActivity) {

                        @Override
                        protected String setTag() {
                            return FragmentEmailLoginMain.this.toString();
                        }

                        @Override
                        protected void onError(int code, String errorMsg) {
                            Logger2.e("checkPhonePwdExist error: code:" + code
                                    + "  errorMsg:" + errorMsg);
                            // Only code -1 shows a toast here, with the warm prompt text; other
                            // errors are only logged.
                            if (code == -1) {
                                ToastUtil.show(ResourceUtil.getString(FragmentEmailLoginMain.this.mActivity,
                                        "global_lib_warm_prompt_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(PwdCheckResultBean checkResultBean) {
                            String gameCode = SessionCache.getInstance().getGameCode();
                            Bundle bundle = getPreviousBundle();
                            bundle.putString("phone_email", email);
                            bundle.putBoolean("fragment_phone_is_login", mIsLogin);

                            // The first test wins, so exist 1 with an empty game code still opens
                            // the verify-code screen. Exist 1 with a game code opens the password
                            // screen without setting is_send_code. Any other value is only logged,
                            // and the user stays put.
                            if (checkResultBean.getExist() == RESULT_CODE_EMAIL_PWD_NO_EXIST || TextUtils.isEmpty(gameCode)) {
                                bundle.putBoolean("is_send_code", false);
                                switchFragment(FragmentPhoneVerifyCode.class, bundle);
                            } else if (checkResultBean.getExist() == RESULT_CODE_EMAIL_PWD_EXIST) {
                                switchFragment(FragmentPhoneLoginPwd.class, bundle);
                                Logger2.e("---UIObserver---   email checkPhonePwdExist code = " + checkResultBean.getExist());
                            } else {
                                Logger2.e("---UIObserver---   email checkPhonePwdExist unexpected " + "code = " + checkResultBean.getExist());
                            }
                        }
                    });
        } else {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_vc_request_frequently_hint_email"));
            Logger2.d(TAG + "go verify fragment countDownLeft < 60s");
        }
    }

    /**
     * System back behaves like the nav-bar back button.
     */
    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    private void goBackAndCallCancel() {
        // Only bind mode shows the cancel toast.
        if (!mIsLogin) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        // The listener is notified after goBack, and only if SessionCache holds one.
        callCancel();
    }

    private void callCancel() {
        if (SessionCache.getInstance().getPhoneResultListener() != null) {
            SessionCache.getInstance().getPhoneResultListener().onCancel();
        }
    }

    private void recordOnViewOpen() {
        // Login records with a null uid. Bind records with the user's uid, and records nothing
        // when no user is cached.
        if (mIsLogin) {
            RecordManager.getInstance().recordViewOpen("openEmailLoginView", null);
        } else {
            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            if (userInfo != null) {
                RecordManager.getInstance().recordViewOpen("openEmailBindingView", userInfo.getUid());
            }
        }
    }

}
