/*
 * Plugs the Apj email login into the ThirdLoginBase flow. thirdLogin opens the native login screen
 * and thirdBind opens the register screen. Each passes a NativeLoginResultListener that turns the
 * returned ApjRegisterResultBean into a ThirdLoginResult. The listener forwards success, failure
 * or cancel to mThirdLoginCallback. checkConfig gates the platform on reading the Apj public key.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Intent;

import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

/**
 * Apj
 * 执行登录时，会进入到NativeLoginListener中
 */
public class ApjLoginPlatform extends ThirdLoginBase {

    public static final String TAG = "--ApjLoginPlatform--";

    /**
     * The platform counts as configured whenever reading the key throws nothing; the value itself
     * is not inspected.
     */
    @Override
    protected boolean checkConfig() {
        try {
            LoginManager2.getInstance().getThirdAccountConfig().getApjPublicKey();
            return true;
        } catch (Exception e) {
            Logger2.error("--ApjLoginPlatform--apj public key not config");
            return false;
        }
    }

    @Override
    protected void initThird() {

    }

    @Override
    protected void thirdLogin() {
        // 进入本地登录流程，结果通过NativeLoginResultListener回调
        LoginLauncher.startApjLogin(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {
            @Override
            public void onSuccess(ApjRegisterResultBean result) {
                Logger2.debug("--ApjLoginPlatform--apjLogin onSuccess : " + result.toString());
                // The real email goes through StringUtils.encode, while user id, token and user
                // email pass as they are. The last two fields are empty strings.
                ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(result.getUserId(),
                        result.getAccessToken(), result.getUserEmail(), StringUtils.encode(result.getRealEmail()), "", "");
                mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                mThirdLoginCallback.onLoginFail(throwable);
            }

            @Override
            public void onCancel() {
                Logger2.error("--ApjLoginPlatform--apjLogin onCancel");
                mThirdLoginCallback.onLoginCancel();
            }
        });
    }

    @Override
    protected void thirdBind() {
        // This uses the same listener shape as thirdLogin but starts the register screen. Results
        // reach the same mThirdLoginCallback.
        LoginLauncher.startApjRegister(mContext, new NativeLoginResultListener<ApjRegisterResultBean>() {
            @Override
            public void onSuccess(ApjRegisterResultBean result) {
                Logger2.debug("--ApjLoginPlatform--apjBind onSuccess : " + result.toString());
                ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(result.getUserId(),
                        result.getAccessToken(), result.getUserEmail(), StringUtils.encode(result.getRealEmail()), "", "");
                mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                mThirdLoginCallback.onLoginFail(throwable);
            }

            @Override
            public void onCancel() {
                Logger2.error("--ApjLoginPlatform--apjBind onCancel");
                mThirdLoginCallback.onLoginCancel();
            }
        });
    }

    @Override
    public void logout() {

    }

    /**
     * This is left empty: the Apj screens report through the listener, not through activity
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
