/*
 * Gson model carrying one access token read from the "accessToken" key. The field stays null if
 * the reply lacks that key, and toString prints the token in full.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Xsolla access token issued by the server for the account.
 */
public class XAccessTokenBean {
    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "XAccessTokenBean{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }
}
