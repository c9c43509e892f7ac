/*
 * Gson model of the token endpoint's JSON reply. HonorLoginPlatform fills it through
 * JsonUtils.fromJson and then reads only the access token and the ID token; the ID token's claims
 * supply the name, email and avatar.
 */
package com.wellevia.global.login.honor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class HonorAccessToken {

    /**
     * Token lifetime as sent by the server; being a primitive int, it stays 0 when the key is
     * absent.
     */
    @SerializedName("expires_in")
    @Expose
    private int expiresIn;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @SerializedName("scope")
    @Expose
    private String scope;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * Read in handleTokenResponse, where it is decoded as a JWT, so this key must be present in
     * the reply.
     */
    @SerializedName("id_token")
    @Expose
    private String idToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        return "HonorAccessToken{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresIn=" + expiresIn +
                ", idToken='" + idToken + '\'' +
                '}';
    }
}
