/*
 * Holds the account data returned by the server: user id, email, access token and integer status
 * flags. Gson fills them from JSON. The mapped fields have getters only, so they are not changed
 * after parsing. realEmail is the one value set locally, through its setter.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjRegisterResultBean {

    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("userEmail")
    private String userEmail;
    @Expose
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * accountType and the other int fields stay 0 when their keys are missing from the response.
     */
    @Expose
    @SerializedName("accountType")
    private int accountType;
    @Expose
    @SerializedName("userStatus")
    private int userStatus;
    @Expose
    @SerializedName("isNeedVerifyCode")
    private int isNeedVerifyCode;
    @Expose
    @SerializedName("isNeedRelogin")
    private int isNeedRelogin;

    private String realEmail;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getIsNeedVerifyCode() {
        return isNeedVerifyCode;
    }

    public int getIsNeedRelogin() {
        return isNeedRelogin;
    }

    public String getRealEmail() {
        return realEmail;
    }

    public void setRealEmail(String realEmail) {
        this.realEmail = realEmail;
    }

    @Override
    public String toString() {
        return "ApjRegisterResultBean{" +
                "userId='" + userId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userStatus=" + userStatus +
                ", accountType=" + accountType +
                ", isNeedVerifyCode=" + isNeedVerifyCode +
                ", isNeedRelogin=" + isNeedRelogin +
                '}';
    }
}
