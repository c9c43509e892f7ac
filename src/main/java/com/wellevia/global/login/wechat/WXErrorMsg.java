/*
 * Gson model for WeChat's errcode/errmsg body. Its toString text becomes the exception message
 * when a token or user-info reply lacks the expected field.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WXErrorMsg {
    @Expose
    @SerializedName("errcode")
    private int errCode;

    @Expose
    @SerializedName("errmsg")
    private String errMsg;

    @Override
    public String toString() {
        return "WXErrorMeg{" +
                "errcode=" + errCode +
                ", errmsg='" + errMsg + '\'' +
                '}';
    }
}
