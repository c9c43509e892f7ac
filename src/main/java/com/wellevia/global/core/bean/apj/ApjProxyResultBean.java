/*
 * Deserialization target for a proxied response that pairs an HTTP result body with SDK data. The
 * outer T is passed to ApjHttpResBody, so the caller picks the payload type once. For example,
 * with ApjProxyResultBean<ApjRegisterResultBean>, the payload is read through
 * getApjHttpResBody().getData().
 */
package com.wellevia.global.core.bean.apj;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApjProxyResultBean<T> {

    @Expose
    @SerializedName("apjHttpResBody")
    private ApjHttpResBody<T> apjHttpResBody;

    /**
     * Has no getter on the outer class; its value appears only in toString.
     */
    @Expose
    @SerializedName("sdkData")
    private SDKData sdkData;

    public ApjHttpResBody<T> getApjHttpResBody() {
        return apjHttpResBody;
    }

    public void setApjHttpResBody(ApjHttpResBody<T> apjHttpResBody) {
        this.apjHttpResBody = apjHttpResBody;
    }

    /**
     * This is a non-static inner class. Its own T is tied to the outer T by the declared type of
     * the apjHttpResBody field.
     */
    public class ApjHttpResBody<T>{
        /**
         * Status number from the server. It stays 0 when the key is absent, because Gson leaves
         * missing fields at their Java defaults.
         */
        @Expose
        @SerializedName("code")
        private int code;

        @Expose
        @SerializedName("msg")
        private String msg;

        /**
         * Typed by the caller's T. It is null when the response has no data key.
         */
        @Expose
        @SerializedName("data")
        protected T data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "ApjHttpResBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", data=" + data +
                    '}';
        }
    }

    public class SDKData {

        @Expose
        @SerializedName("userName")
        private String userName;

        public String getUserName() {
            return userName;
        }

        @Override
        public String toString() {
            return "SDKData{" +
                    "userName='" + userName + '\'' +
                    '}';
        }
    }

    /**
     * Nested parts print through their own toString, and a missing part prints as null.
     */
    @Override
    public String toString() {
        return "ApjProxyResultBean{" +
                "apjHttpResBody=" + apjHttpResBody +
                ", sdkData=" + sdkData +
                '}';
    }
}
