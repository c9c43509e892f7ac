/*
 * Gson model for a server list of login tokens, with one Token per account holding its uid, token,
 * profile and login statistics. toDeviceToken turns a Token into the DeviceToken shape. It
 * converts the numeric uid to text and replaces missing profile strings with empty strings.
 * @Expose on every field means these fields take part when Gson is set to honour only exposed
 * fields.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * Accounts the server knows for this device.
 */
public class TokenList {
    @Expose
    @SerializedName("tokens")
    private List<Token> tokens;

    public List<Token> getTokens() {
        return tokens;
    }

    public void setTokens(List<Token> tokens) {
        this.tokens = tokens;
    }

    @Override
    public String toString() {
        return "TokenList{" +
                "tokens=" + tokens +
                '}';
    }

    public static class Token {
        @Expose
        @SerializedName("uid")
        private int uid;
        @Expose
        @SerializedName("token")
        private String token;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("lastLoginTime")
        private long lastLoginTime;
        @Expose
        @SerializedName("loginCount")
        private int loginCount;
        @Expose
        @SerializedName("loginType")
        private int loginType;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public void setLastLoginTime(long lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public String toString() {
            return "Token{" +
                    "uid=" + uid +
                    ", token='" + token + '\'' +
                    ", username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", lastLoginTime=" + lastLoginTime +
                    ", loginCount=" + loginCount +
                    ", loginType=" + loginType +
                    '}';
        }

        /**
         * Login type 0 is a guest ("ge"); any other type is "third" with its login type name.
         */
        public DeviceToken toDeviceToken() {
            // A fresh DeviceToken is built on every call, so editing the result never changes this
            // Token.
            DeviceToken deviceToken = new DeviceToken();
            // The int uid becomes decimal text; for example 10523 becomes "10523".
            deviceToken.setUid(String.valueOf(uid));
            deviceToken.setToken(token);
            deviceToken.setLastLoginTime(lastLoginTime);
            deviceToken.setLoginCount(loginCount);
            // A null username or avatar becomes "", so the DeviceToken never holds null for these
            // two. The token string is copied as it is and may still be null.
            deviceToken.setUsername(username == null ? "" : username);
            deviceToken.setAvatar(avatar == null ? "" : avatar);
            deviceToken.setType(loginType == 0 ? "ge" : "third");
            // Only non-guest types are passed to ConvertUtil.getLoginType; a guest gets "" without
            // any lookup.
            deviceToken.setThirdType(loginType == 0 ? "" : ConvertUtil.getLoginType(loginType));
            return deviceToken;
        }
    }
}
