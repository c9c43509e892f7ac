// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.support.account.result;

public class SignInAccountInfo {
    private final String openId;
    private final String authorizationCode;

    public SignInAccountInfo(String openId, String authorizationCode) {
        this.openId = openId;
        this.authorizationCode = authorizationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAvatarUriString() {
        return "";
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
