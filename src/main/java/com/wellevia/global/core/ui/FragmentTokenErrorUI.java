/*
 * Shows a screen after a token error that lets the user log in again with the method given in the
 * login_type argument. onInitData reads that type, and setViews fills in the texts and wires two
 * buttons. Cancel goes back to FragmentLoginToken with a toast. Ensure picks guest, phone, email
 * or third-party login based on the type. Each login path ends in one of two ways: on success it
 * calls LoginRouter.finishLogin, records the success and closes the screen; on failure it shows a
 * toast and records the failure, and the guest and third-party paths also switch back to
 * FragmentLoginToken.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

public class FragmentTokenErrorUI extends BaseLanguageFragment {
    private static final String TAG = "---FragmentTokenErrorUI---";

    public static final String LOGIN_TYPE = "login_type";

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    TextView mGlobalTokenErrorCancel;
    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    TextView mGlobalTokenErrorEnsure;
    @ViewMapping(str_ID = "global_token_error_title", type = "id")
    TextView mGlobalTitle;
    @ViewMapping(str_ID = "global_token_error_msg", type = "id")
    TextView mTvTokenErrorMsg;

    /**
     * Server login type from the arguments. It stays 0 when no arguments are given, so the ensure
     * button then runs guest login.
     */
    private int mServerLoginType;

    @Override
    protected void onInitData() {
        // getArguments is null when the fragment was created without a bundle. If the bundle lacks
        // the key, Bundle.getInt returns 0.
        if (null != getArguments()) {
            mServerLoginType = getArguments().getInt(LOGIN_TYPE);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        staticResUpdate(mGlobalTitle, "global_lib_dialog_important_title");

        mGlobalTokenErrorEnsure.setText(ResourceUtil.getString(mActivity, "global_lib_login"));
        mGlobalTokenErrorCancel.setText(ResourceUtil.getString(mActivity, "global_lib_create_cancel"));
        mTvTokenErrorMsg.setText(ResourceUtil.getString(mActivity, "global_lib_token_error"));

        // Cancel does not retry. It returns to FragmentLoginToken the same way the failure paths
        // below do and tells the user the login was cancelled.
        mGlobalTokenErrorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(FragmentLoginToken.class, null, 1);
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
            }
        });

        mGlobalTokenErrorEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: type 7 starts phone login, 8 starts email login and 0 starts guest
                // login. Any other value, such as 3, falls to the else branch and goes through
                // thirdAuth.
                if (mServerLoginType == 0) {
                    guestLogin();
                } else if (mServerLoginType == 7) {
                    phoneLogin();
                } else if (mServerLoginType == 8) {
                    emailLogin();
                } else { //各方平台登陆
                    thirdAuth();
                }
            }
        });
    }

    /**
     * Phone and email login both use LoginResultListener, so they handle success the same way,
     * including account recovery and the password prompt.
     */
    private void phoneLogin() {
        LoginLauncher.startPhoneLogin(mActivity, new LoginResultListener());
    }

    private void emailLogin() {
        LoginLauncher.startEmailLogin(mActivity, new LoginResultListener());
    }

    private void thirdAuth() {
        // This is a two-step flow. First LoginManager2 gets the platform's authorization for the
        // converted login type. Then thirdLogin sends the resulting ThirdInfo to the server with
        // the same mServerLoginType.
        LoginManager2.getInstance().login(mActivity, ConvertUtil.getLoginType(mServerLoginType), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                thirdLogin(mServerLoginType, ConvertUtil.toThirdInfo(result));
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                Logger2.error(TAG + "三方登录失败");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
                switchFragment(FragmentLoginToken.class, null, 1);
                // An authorization failure records reason 102 with the throwable's message, while
                // a cancel records 101. Both use the record type converted from mServerLoginType.
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(mServerLoginType), "user",
                        "102:third_auth_fail : " + throwable.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger2.error(TAG + "三方登录取消");
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_login_cancel"));
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(mServerLoginType), "user", "101:101");
            }
        });
    }

    private void thirdLogin(int serverType, ThirdInfo thirdInfo) {
        // setTag returns this fragment's toString, so the callback carries a label tied to this
        // instance.
        ApiServiceManager.thirdPartyLogin(mActivity, serverType, thirdInfo, new ApiCallback<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only errorCode -1 shows the extra warning toast. Any other code just logs,
                // switches back and records the failure.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentLoginToken.class, null, 1);
                RecordManager.getInstance().recordLoginFail(ConvertUtil.getRecordType(serverType), "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginRouter.finishLogin(mActivity, loginBean);
                // The success record uses the login type reported in the returned bean, not the
                // serverType that was sent.
                String type = ConvertUtil.getRecordType(loginBean.getLoginType());
                RecordManager.getInstance().recordLoginSuccess(type, loginBean.getUid(), "user");
                finishSelf();
            }
        });
    }

    private void guestLogin() {
        // Guest login calls autoLogin with an extra true argument. Both outcomes are recorded
        // under the fixed type "ge" instead of a converted type.
        ApiServiceManager.autoLogin(mActivity, new ApiCallback<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentTokenErrorUI.this.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error(TAG + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                switchFragment(FragmentLoginToken.class, null, 1);
                // Like the third-party path, any failure returns the user to FragmentLoginToken so
                // they can choose another way in.
                RecordManager.getInstance().recordLoginFail("ge", "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginRouter.finishLogin(mActivity, loginBean);
                RecordManager.getInstance().recordLoginSuccess("ge", loginBean.getUid(), "user");
                finishSelf();
            }
        }, true);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    @Override
    public void onBackPressed() {
        //不能直接退出
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    /**
     * Handles the results of phone and email login started through LoginLauncher. onCancel does
     * nothing, so this screen stays as it is after a cancel.
     */
    class LoginResultListener implements FragmentPhone.PhoneResultListener {
        @Override
        public void onSuccess(LoginBean bean) {
            LoginRouter.finishLogin(mActivity, bean);
            String type = ConvertUtil.getRecordType(bean.getLoginType());
            RecordManager.getInstance().recordLoginSuccess(type, bean.getUid(), "user");
            // The login has already been finished and recorded at this point. A clientDeleted
            // value of 1 switches to FragmentAccountRecovery with the hint, uid and token, and
            // this screen is not closed. Otherwise, a needSetPassword value of 1 shows the
            // password dialog and closes only when that dialog's button is clicked. Any other bean
            // closes at once.
            if (bean.getClientDeleted() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("recovery_account_hint_text", bean.getRecoverExpireMessage());
                bundle.putString("recovery_account_uid", bean.getUid());
                bundle.putString("recovery_account_token", bean.getToken());
                // Marks that the recovery screen was opened from this UI flow.
                bundle.putBoolean("recovery_account_from_ui", true);
                switchFragment(FragmentAccountRecovery.class, bundle);
            } else if (bean.getNeedSetPassword() == 1) {
                AlertDialogUtil.showPasswordDialog(mActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishSelf();
                    }
                });
            } else {
                finishSelf();
            }
        }

        @Override
        public void onCancel() {

        }
    }
}
