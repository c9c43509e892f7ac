/*
 * Request body for email login and registration. It adds email, password and verifyCode to the
 * device fields inherited from ApjBaseRequestParam. Objects come only from the Builder, because
 * the constructor is private.
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @brief apj请求参数
 **/
public class ApjRequestParam extends ApjBaseRequestParam{

    // --------- body ---------
    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("password")
    String password;
    @Expose
    @SerializedName("verifyCode")
    String verifyCode;

    /**
     * The superclass constructor runs first, so the device fields are filled before these three.
     */
    private ApjRequestParam(String email,String password,String verifyCode){
        this.email = email;
        this.password = password;
        this.verifyCode = verifyCode;
    }


    public static class Builder{
        String email;
        String password;
        String verifyCode;

        public Builder setLoginParam(String email,String password){
            this.email = email;
            this.password = password;
            return this;
        }

        /**
         * Sets only verifyCode, so chain it after setLoginParam to keep email and password. Fields
         * left unset stay null, and Gson omits null fields unless serializeNulls is enabled.
         */
        public Builder setNewDeviceLoginParam(String verifyCode){
            this.verifyCode = verifyCode;
            return this;
        }

        public Builder setRegisterParam(String email,String password,String verifyCode){
            this.email = email;
            this.password = password;
            this.verifyCode = verifyCode;
            return this;
        }

        public ApjRequestParam build(){
            return new ApjRequestParam(email,password,verifyCode);
        }
    }
}
