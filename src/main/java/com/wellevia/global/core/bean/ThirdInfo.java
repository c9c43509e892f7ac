/*
 * Plain holder for the details a third-party login hands over: account id, auth token, profile
 * name, avatar and email, plus provider-specific tokens or ids. It has no Gson annotations and no
 * Parcelable support. Every field is a String, including thirdType, which is an int in
 * LoginBean.ThirdUser.
 */
package com.wellevia.global.core.bean;

public class ThirdInfo {
    /**
     * All fields start null and stay null until set, since no constructor fills them.
     */
    private String thirdId;//第三方账号id
    private String thirdAuthToken;//第三方账号凭证
    private String thirdUsername;//第三方登录的用户名
    private String thirdAvatar;//第三方登录的用户头像
    private String thirdType;//第三方账号类型
    private String thirdEmail;//第三方登录的邮箱
    private String googleId;//谷歌登录时返回的id
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;//Line登录时返回的ID token
    private String thirdCode;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public String getThirdType() {
        return thirdType;
    }

    /**
     * Takes any string; the class does not check thirdType against a fixed set of values.
     */
    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getThirdEmail() {
        return thirdEmail;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    /**
     * Prints all eleven fields in declaration order, each quoted, with null fields shown as null.
     * The auth token and secret values appear in full.
     */
    @Override
    public String toString() {
        return "ThirdInfo{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdAuthToken='" + thirdAuthToken + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", thirdEmail='" + thirdEmail + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleIdToken='" + appleIdToken + '\'' +
                ", twitterSecret='" + twitterSecret + '\'' +
                ", lineIdToken='" + lineIdToken + '\'' +
                ", thirdCode='" + thirdCode + '\'' +
                '}';
    }
}
