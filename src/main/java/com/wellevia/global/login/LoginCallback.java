package com.wellevia.global.login;

/** 三方平台登录的回调接口 */
public interface LoginCallback {
    /**
     * 登录成功回调
     *
     * @param result 三方登录结果
     */
    void onLoginSuccess(ThirdLoginResult result);

    /** 登录取消回调 */
    void onLoginCancel();

    /**
     * 登录失败回调
     *
     * @param throwable 登录错误信息
     */
    void onLoginFail(Throwable throwable);
}
