/*
 * Carries the profile and credential values that a third-party handler collects and passes to
 * LoginCallback.onLoginSuccess. The create factories fill the common identity fields and turn
 * nulls into empty strings. createFromThirdCode builds a result that holds only an authorization
 * code.
 */
package com.wellevia.global.login;

/** 包含三方登录的关键数据，登录成功后通过回调此对象 */
public class ThirdLoginResult {

    /**
     * The create factories fill thirdId through appleIdToken; they leave lineIdToken and thirdCode
     * untouched, and those stay null unless their setters are called.
     */
    private String thirdId;
    private String thirdToken;
    private String thirdName;
    private String thirdEmail;
    private String thirdAvatar;
    private String googleId;
    private String appleIdToken;
    private String twitterSecret;
    private String lineIdToken;
    private String thirdCode;

    /**
     * @return FB的openId、Google的openId、Apple的openId、Twitter的userId
     */
    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    /**
     * @return FB、Google的token
     */
    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String token) {
        this.thirdToken = token;
    }

    /**
     * @return FB、Google、Apple、Twitter 昵称
     */
    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    /**
     * @return FB、Google、Apple、Twitter 邮箱
     */
    public String getThirdEmail() {
        return thirdEmail;
    }

    public void setThirdEmail(String thirdEmail) {
        this.thirdEmail = thirdEmail;
    }

    /**
     * @return FB、Google、Apple、Twitter 头像Url
     */
    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    /**
     * Stored separately from thirdId; create fills both, so a Google flow can supply the same or
     * different values for each.
     */
    public String getGoogleId() {
        return googleId;
    }

    public String getAppleIdToken() {
        return appleIdToken;
    }

    public void setAppleIdToken(String appleIdToken) {
        this.appleIdToken = appleIdToken;
    }

    /**
     * @param googleId Google的openId
     */
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setLineIdToken(String lineIdToken) {
        this.lineIdToken = lineIdToken;
    }

    public String getLineIdToken() {
        return lineIdToken;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    /**
     * Prints all ten fields; any field never assigned appears as "null", while fields filled by
     * create with a null input appear as empty quotes.
     */
    @Override
    public String toString() {
        return "ThirdLoginResult{"
                + "thirdId='"
                + thirdId
                + '\''
                + ", thirdToken='"
                + thirdToken
                + '\''
                + ", thirdName='"
                + thirdName
                + '\''
                + ", thirdEmail='"
                + thirdEmail
                + '\''
                + ", thirdAvatar='"
                + thirdAvatar
                + '\''
                + ", googleId='"
                + googleId
                + '\''
                + ", appleIdToken='"
                + appleIdToken
                + '\''
                + ", twitterSecret='"
                + twitterSecret
                + '\''
                + ", lineIdToken='"
                + lineIdToken
                + '\''
                + ", thirdCode='"
                + thirdCode
                + '\''
                + '}';
    }

    /**
     * The six-argument form passes "" as appleToken, so appleIdToken ends up "" rather than null.
     */
    public static ThirdLoginResult create(
            String openId,
            String token,
            String name,
            String email,
            String picUrl,
            String googleId) {
        return create(openId, token, name, email, picUrl, googleId, "");
    }

    // 填充ThirdLoginResult时null值转为空字符串
    public static ThirdLoginResult create(
            String openId,
            String token,
            String name,
            String email,
            String picUrl,
            String googleId,
            String appleToken) {
        // Every argument goes through nullToEmpty. For example, create("42", null, "nick", null,
        // null, null, null) yields thirdId "42", thirdName "nick" and "" for the token, email,
        // avatar, googleId and appleIdToken.
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdId(nullToEmpty(openId));
        result.setThirdToken(nullToEmpty(token));
        result.setThirdName(nullToEmpty(name));
        result.setThirdEmail(nullToEmpty(email));
        result.setThirdAvatar(nullToEmpty(picUrl));
        result.setGoogleId(nullToEmpty(googleId));
        result.setAppleIdToken(nullToEmpty(appleToken));
        return result;
    }

    /**
     * Unlike create, this leaves every other field null and does not apply nullToEmpty, so a null
     * code is stored as null.
     */
    public static ThirdLoginResult createFromThirdCode(String thirdCode) {
        ThirdLoginResult result = new ThirdLoginResult();
        result.setThirdCode(thirdCode);
        return result;
    }

    /**
     * Only null is replaced; an empty string or a blank string passes through unchanged.
     */
    private static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
