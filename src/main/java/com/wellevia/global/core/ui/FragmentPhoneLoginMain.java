/*
 * Phone-number entry screen used either to log in or to bind a phone, depending on the
 * "fragment_phone_is_login" argument. That flag sets the title, whether the login skin is applied,
 * which analytics events are recorded, and where Next leads. Bind mode goes straight to
 * FragmentPhoneVerifyCode. Login mode first calls checkPhoneState, then routes to
 * FragmentPhoneVerifyCode or FragmentPhoneLoginPwd. Tapping the country area opens
 * FragmentPhoneCountry, whose returned "country_code" replaces the shown code in onFragmentResult.
 * Leaving by back always notifies the session's phone result listener through onCancel.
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
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

//手机号-登录或者绑定-输入框fragment
public class FragmentPhoneLoginMain extends BaseLanguageFragment {
    /**
     * Used only to prefix the log line in onFragmentResult.
     */
    private static final String TAG = "--FragmentPhoneLoginMain--";

    //是否已注册走登录模式，否则走注册模式
    public static final int RESULT_CODE_PWD_EXIST = 1;
    public static final int RESULT_CODE_PWD_NO_EXIST = 0;
    /**
     * Stays false when there are no arguments; onInitData sets it to true when arguments exist but
     * lack the key.
     */
    private boolean mIsLogin;
    @ViewMapping(str_ID = "global_btn_next", type = "id")
    Button mGlobalBtnNext;

    @ViewMapping(str_ID = "global_edit_phone_lppm", type = "id")
    EditText mGlobalPhoneExt;

    /**
     * The whole country row is the click target, not only the code text or the arrow image.
     */
    @ViewMapping(str_ID = "global_view_country", type = "id")
    View mGlobalCountryView;

    @ViewMapping(str_ID = "global_nav_bar_phone_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainPhone;
    @ViewMapping(str_ID = "global_phone_login_main_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "imageCc", type = "id")
    ImageView mImage;

    @ViewMapping(str_ID = "global_phone_login_cc", type = "id")
    TextView mGlobalTvCC;

    @Override
    protected void onInitView() {
        super.onInitView();
        //静态文本刷新
        staticResUpdate(mGlobalPhoneExt, "global_lib_phone_input_new_hint", true);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");
        // The code label starts with SessionCache's getDeviceModel() value. Any exception is
        // logged, and the label keeps the text from the layout.
        try {
            //更新常用国家/地区code码
            mGlobalTvCC.setText(SessionCache.getInstance().getDeviceModel());
        } catch (Exception e) {
            Logger2.info(e.getMessage());
        }
        // Login mode gets its own title and the login skin; bind mode changes only the title and
        // keeps the layout's default colours.
        if (mIsLogin) {
            mGlobalNavBarMainPhone.
                    setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_pwd_login"));
            skinReplace();
        } else {
            mGlobalNavBarMainPhone.
                    setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_bind"));
        }
        mGlobalNavBarMainPhone.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
        // Records the open event once per onInitView, picking the login or bind event by mode.
        recordOnViewOpen();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void skinReplace() {
        mRootLayout.setBackground(DrawableUtil.getDrawable(mActivity,
                "global_lib_login_bg_img",
                "global_lib_fragment_bg_png"));
        mGlobalPhoneExt.setHintTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_placeholder_color",
                "global_lib_primary_gray_text"));
        mGlobalTvCC.setTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_area_color",
                "global_lib_primary_black_text"));
        mGlobalBtnNext.setTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_next_color",
                "global_lib_primary_white"));
        mGlobalBtnNext.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_login_next_img",
                "global_lib_btn_normal_selector"));
        mImage.setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_lib_login_pull_img",
                "global_lib_icon_drop_down"));

        //手机号页面左上角返回图标替换
        ImageView navBackView = mRootLayout.findViewById(ResourceUtil.
                getId(mActivity, "global_head_nav_back"));
        //手机号页面头部标题替换
        TextView titleView = mRootLayout.findViewById(ResourceUtil.getId(mActivity, "global_head_title"));
        navBackView.setImageDrawable(DrawableUtil.getDrawable(mActivity,
                "global_lib_login_return_img",
                "global_lib_icon_arrow_left"));
        titleView.setTextColor(DrawableUtil.getColor(mActivity,"global_lib_login_title_color",
                "global_lib_primary_black_text"));
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        mGlobalCountryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before switching. The current arguments are passed on
                // through getPreviousBundle, so the country screen sees the same login flag.
                recordClickArea();
                //跳转选择国家
                switchFragment(FragmentPhoneCountry.class, getPreviousBundle());
            }
        });

        mGlobalNavBarMainPhone.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The header back button takes the same cancel path as the system back key.
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
                //do nothing.
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_pwd_main";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsLogin = bundle.getBoolean("fragment_phone_is_login", true);
        }
    }

    private void onClickNext() {
        //输入手机号码
        String phoneExt = mGlobalPhoneExt.getText().toString().trim();
        //国家区域代码
        String countryCode = mGlobalTvCC.getText().toString().trim();

        // For example, input of only spaces trims to "", so the hint toast shows and nothing else
        // happens.
        if (TextUtils.isEmpty(phoneExt)) {// 手机号不能为空
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_phone_num_empty_hint"));
            return;
        }
        if (mIsLogin) {
            goLogin(phoneExt, countryCode);
        } else {
            goBind(phoneExt, countryCode);
        }
    }

    /**
     * Bind mode does not check the server; it always goes to code verification with is_send_code
     * set to false.
     */
    private void goBind(String phoneExt, String countryCode) {
        //点击btn_next 走绑定手机号
        Bundle bundle = getPreviousBundle();
        bundle.putString("country_code", countryCode);
        bundle.putString("phone_number", phoneExt);
        //账号类型
        bundle.putBoolean("fragment_phone_is_login", mIsLogin);
        bundle.putBoolean("is_send_code", false);
        switchFragment(FragmentPhoneVerifyCode.class, bundle);
    }

    private void goLogin(final String phoneExt, final String countryCode) {
        // The number and the code are sent through StringUtils.encode, while the bundle for the
        // next screen gets the raw values.
        ApiServiceManager.checkPhoneState(mActivity,
                StringUtils.encode(phoneExt),
                StringUtils.encode(countryCode),
                new ApiCallback<PwdCheckResultBean>(mActivity) {
                    @Override
                    protected String setTag() {
                        return FragmentPhoneLoginMain.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("checkPhonePwdExist error: code:"
                                + code + "  errorMsg:" + errorMsg);
                        // Only error code -1 shows a toast; other errors are just logged, and the
                        // user stays on this screen.
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(
                                    FragmentPhoneLoginMain.this.mActivity, "global_lib_warm_prompt_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(PwdCheckResultBean bean) {
                        // An empty game code forces the verification-code path even when the phone
                        // already has a password.
                        String gameCode = SessionCache.getInstance().getGameCode();
                        //手机号是否已经绑定账号
                        // 0 没有绑定，进入验证码模式，   1 已经绑定，进入密码模式
                        Bundle bundle = getPreviousBundle();
                        bundle.putString("country_code", countryCode);
                        bundle.putString("phone_number", phoneExt);
                        //账号类型
                        bundle.putBoolean("fragment_phone_is_login", mIsLogin);


                        // Cases traced: exist 0 goes to the verify-code screen; exist 1 with a
                        // game code goes to the password screen; exist 1 with an empty game code
                        // goes to verify code; any other exist value with a game code only logs a
                        // warning and does not navigate.
                        if (bean.getExist() == 0 || TextUtils.isEmpty(gameCode)) {//无论是否与clientGameCode是否绑定，都没有密码，走验证码！
                            bundle.putBoolean("is_send_code", false);
                            switchFragment(FragmentPhoneVerifyCode.class, bundle);
                            return;
                        }

                        if (bean.getExist() == 1) {
                            // The password screen gets the bundle without an is_send_code entry.
                            switchFragment(FragmentPhoneLoginPwd.class, bundle);
                            Logger2.info("---UIObserver---   checkPhonePwdExist code = "
                                    + bean.getExist());
                        } else {
                            Logger2.warn("---UIObserver---   checkPhonePwdExist unexpected code = "
                                    + bean.getExist());
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    /**
     * The bind-cancel toast shows only in bind mode. Navigation back is requested first, and then
     * the listener's onCancel runs.
     */
    private void goBackAndCallCancel() {
        if (!mIsLogin) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_cancel_hint"));
        }
        goBack();
        callCancel();
    }

    private void callCancel() {
        // A missing listener means no one is notified of the cancel.
        if (SessionCache.getInstance().getPhoneResultListener() != null) {
            SessionCache.getInstance().getPhoneResultListener().onCancel();
        }
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // A missing or empty code keeps the current label and only logs.
        if (bundle != null) {
            String countryCode = bundle.getString("country_code");
            if (!TextUtils.isEmpty(countryCode)) {
                mGlobalTvCC.setText(countryCode);
            } else {
                Logger2.info(TAG + "onFragmentResult countryCode is empty!");
            }
        }
    }

    private void recordOnViewOpen() {
        if (mIsLogin) {
            RecordManager.getInstance().recordPhoneLoginOpen();
        } else {
            RecordManager.getInstance().recordPhoneBindOpen();
        }
    }

    private void recordClickArea() {
        if (mIsLogin) {
            RecordManager.getInstance().recordPhoneLoginClickArea();
        } else {
            RecordManager.getInstance().recordPhoneBindClickArea();
        }
    }

    /**
     * Follows the same login or bind split as the other record helpers.
     */
    private void recordClickSend() {
        if (mIsLogin) {
            RecordManager.getInstance().recordPhoneLoginClickSend();
        } else {
            RecordManager.getInstance().recordPhoneBindClickSend();
        }
    }

    private void recordClickSure() {
        if (mIsLogin) {
            RecordManager.getInstance().recordPhoneLoginClickSure();
        } else {
            RecordManager.getInstance().recordPhoneBindClickSure();
        }
    }
}
