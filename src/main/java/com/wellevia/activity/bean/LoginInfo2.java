/*
 * Immutable pair of uid and token, both fixed by the constructor and only read afterwards.
 */
package com.wellevia.activity.bean;

/**
 * 动态功能登录后的用户信息
 */
public class LoginInfo2 {
    private final String uid;
    private final String token;

    public LoginInfo2(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
