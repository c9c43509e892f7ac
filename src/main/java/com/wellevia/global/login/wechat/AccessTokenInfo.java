/*
 * Gson model for WeChat's OAuth access_token reply. WeiXinLoginPlatform uses the token to tell
 * success from an error body, and uses both the token and openid to build the userinfo request.
 * expires_in, refresh_token and scope are parsed but appear only in toString.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessTokenInfo {
    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("expires_in")
    private long expiresIn;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    @Expose
    @SerializedName("openid")
    private String openId;

    @Expose
    @SerializedName("scope")
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "AccessTokenInfo{" +
                "access_token='" + accessToken + '\'' +
                ", expires_in=" + expiresIn +
                ", refresh_token='" + refreshToken + '\'' +
                ", openid='" + openId + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
