/*
 * Holds only the PhoneResultListener interface, with a cancel callback and a success callback that
 * receives the LoginBean.
 */
package com.wellevia.global.core.ui;

import com.wellevia.global.core.bean.LoginBean;

/**
 * 手机号/邮箱页面的结果回调，由 LoginLauncher 存入 SessionCache，页面结束时取出回调
 */
public class FragmentPhone {

    public interface PhoneResultListener {
        void onCancel();

        void onSuccess(LoginBean bean);
    }
}
