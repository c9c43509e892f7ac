/*
 * Gson model of the token endpoint's JSON reply for HwLoginPlatform, which reads only the access
 * token; unlike the Honor model it has no expiry or refresh token fields.
 */
package com.wellevia.global.login.huawei;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HwAccessToken {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @SerializedName("scope")
    @Expose
    private String scope;

    /**
     * Has no getter, so only toString reads it; profile data comes from the sign-in account
     * instead.
     */
    @SerializedName("id_token")
    @Expose
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "HwAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", idToken='" + idToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                '}';
    }

}
