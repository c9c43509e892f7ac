// Stand-in for the Naver login SDK (com.navercorp.nid, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.navercorp.nid.oauth;

public enum NidOAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("user_cancel");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
