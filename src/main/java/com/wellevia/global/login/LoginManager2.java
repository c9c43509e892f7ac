/*
 * Runs one third-party login or bind flow at a time through a process-wide singleton. startLogin
 * asks ThirdLoginFactory for the handler matching the kind, stores it in loginHandler and hands it
 * a wrapping callback. While that handler is stored, the host must route Activity results through
 * dispatchActivityResult. When the handler reports success, cancel or failure, the wrapper
 * forwards the outcome and then calls logout, which tears the handler down and clears the field.
 */
package com.wellevia.global.login;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.thirdparty.ThirdLoginBase;
import com.wellevia.global.login.thirdparty.ThirdLoginFactory;

/** 三方登录管理类 */
public class LoginManager2 {

    private ThirdAccountConfig thirdAccountConfig;

    /**
     * Set for each flow by startLogin and cleared by logout; while it is null, both
     * dispatchActivityResult and logout do nothing.
     */
    private ThirdLoginBase loginHandler;

    public static LoginManager2 getInstance() {
        return LoginManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization runs that construction once.
     */
    private static class LoginManagerHolder {
        private static LoginManager2 INSTANCE = new LoginManager2();
    }

    public ThirdAccountConfig getThirdAccountConfig() {
        return thirdAccountConfig;
    }

    public void setThirdAccountConfig(ThirdAccountConfig thirdAccountConfig) {
        this.thirdAccountConfig = thirdAccountConfig;
    }

    /**
     * 通过三方平台登录（FB、Google等）
     *
     * @param activity
     * @param loginKind 三方平台 {@link LoginType}
     * @param callback 登录回调
     */
    public void login(Context activity, @LoginType String loginKind, LoginCallback callback) {
        startLogin(activity, loginKind, callback, true);
    }

    /**
     * 通过三方平台绑定
     *
     * @param activity
     * @param loginKind 三方平台 {@link LoginType}
     * @param callback 登录回调
     */
    public void bind(Context activity, @LoginType String loginKind, LoginCallback callback) {
        startLogin(activity, loginKind, callback, false);
    }

    private void startLogin(
            Context context, String loginKind, LoginCallback callback, boolean login) {
        // The field is overwritten before the null check, so an unsupported kind leaves it null;
        // for kind "xyz" the caller gets a Throwable reading "xyz loginKind is not support".
        loginHandler = ThirdLoginFactory.createPlatform(loginKind);
        if (loginHandler == null) {
            callback.onLoginFail(new Throwable(loginKind + " loginKind is not support"));
            return;
        }

        // Each method forwards first and then logs out, so the caller sees the outcome before the
        // handler is torn down; logout acts on whatever handler the field holds at that moment.
        LoginCallback realCallback =
                new LoginCallback() {
                    @Override
                    public void onLoginSuccess(ThirdLoginResult result) {
                        callback.onLoginSuccess(result);
                        logout();
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onLoginCancel();
                        logout();
                    }

                    @Override
                    public void onLoginFail(Throwable throwable) {
                        callback.onLoginFail(throwable);
                        logout();
                    }
                };
        if (login) {
            loginHandler.login(context, realCallback);
        } else {
            loginHandler.bind(context, realCallback);
        }
    }

    /**
     * 传递Activity返回的结果给Handler处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after a flow finished find the field null and are dropped.
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 退出当前账号 */
    public void logout() {
        if (loginHandler != null) {
            loginHandler.logout();
            loginHandler = null;
        }
    }


    /**
     * userIdentifier and loginSource are plain holders on the singleton; logout does not clear
     * them.
     */
    private String userIdentifier;

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    private String loginSource;

    public String getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }
}
