/*
 * Gson target for a batch token reply: a list of TokenStatus entries, each with a user id, token,
 * expiry flag and login type. Neither class has setters, so values come only from deserialization.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @describe 批量token信息
 */
public class TokenResults {
    @Expose
    @SerializedName("userTokenList")
    private List<TokenStatus> userTokenList;

    /**
     * Returns null when the reply has no userTokenList key.
     */
    public List<TokenStatus> getUserTokenList() {
        return userTokenList;
    }

    /**
     * 单个token信息
     */
    public static class TokenStatus {
        @Expose
        @SerializedName("userId")
        String userId;

        @Expose
        @SerializedName("token")
        String token;

        /**
         * Kept as the raw int; isExpire reads it as a flag.
         */
        @Expose
        @SerializedName("expire")
        int expire;

        @Expose
        @SerializedName("loginType")
        int loginType;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public int getExpire() {
            return expire;
        }

        /**
         * True only when expire is exactly 1; 0 or any other value reads as not expired.
         */
        public boolean isExpire() {
            return expire == 1;
        }

        public int getLoginType() {
            return loginType;
        }

        @Override
        public String toString() {
            return "TokenStatus{" +
                    "userId='" + userId + '\'' +
                    ", token='" + token + '\'' +
                    ", expire=" + expire +
                    ", loginType=" + loginType +
                    '}';
        }
    }
}
