/*
 * Request body for a verify-code request that adds email, type and language to the fields
 * inherited from ApjBaseRequestParam. The constructor is the only place in this class that sets
 * these three values.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @brief apj验证码请求参数
 **/
public class ApjVcRequestParam extends ApjBaseRequestParam {

    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("type")
    String type;
    @Expose
    @SerializedName("language")
    String language;

    /**
     * A null email (logged-in flows) is left out of the JSON: the code goes to the account's own
     * address.
     */
    public ApjVcRequestParam(String email, String type, String language) {
        this.email = email;
        this.type = type;
        this.language = language;
    }
}
