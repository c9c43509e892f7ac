/*
 * Gson model for a reply holding a single token under "apjAccessToken". The field is null when the
 * key is missing, and toString includes the full token text, so its output exposes the token.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passport access token issued for the account.
 */
public class ApjTokenResultBean {
    @Expose
    @SerializedName("apjAccessToken")
    private String apjAccessToken;

    public String getApjAccessToken() {
        return apjAccessToken;
    }

    public void setApjAccessToken(String apjAccessToken) {
        this.apjAccessToken = apjAccessToken;
    }

    @Override
    public String toString() {
        return "ApjTokenResultBean{" +
                "apjAccessToken='" + apjAccessToken + '\'' +
                '}';
    }
}
