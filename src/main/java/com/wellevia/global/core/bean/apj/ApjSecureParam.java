/*
 * Request body for account security actions: forgotten password, password reset and email change.
 * Each Builder setter fills the fields one action needs, and later calls overwrite earlier values.
 * build passes every field, set or not, to the public constructor. Unlike ApjRequestParam, it
 * carries no device fields.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjSecureParam {

    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("verifyCode")
    String verifyCode;
    @Expose
    @SerializedName("newEmail")
    String newEmail;
    @Expose
    @SerializedName("newVerifyCode")
    String newVerifyCode;


    public ApjSecureParam(String email,String password,String verifyCode,String newEmail,String newVerifyCode){
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
        this.newEmail = newEmail;
        this.newVerifyCode = newVerifyCode;
    }

    public static class Builder{
        String email;
        String password;
        String verifyCode;
        String newEmail;
        String newVerifyCode;

        public Builder setForgetPwdParam(String email,String password,String verifyCode){
            this.email = email;
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }

        /**
         * Leaves email and newEmail untouched, so they stay null unless another setter on the same
         * Builder set them.
         */
        public Builder setResetPwdParam(String password,String verifyCode){
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }

        /**
         * The body carries two codes here, verifyCode and newVerifyCode, alongside newEmail.
         */
        public Builder setResetEmailParam(String verifyCode,String newEmail,String newVerifyCode){
            this.verifyCode = verifyCode;
            this.newEmail = newEmail;
            this.newVerifyCode = newVerifyCode;
            return this;
        }

        public ApjSecureParam build(){
            return new ApjSecureParam(email,password,verifyCode,newEmail,newVerifyCode);
        }
    }
}
