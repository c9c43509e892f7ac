// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String unionId;
    private final String authorizationCode;

    public AuthAccount(String unionId, String authorizationCode) {
        this.unionId = unionId;
        this.authorizationCode = authorizationCode;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * The union ID stands in for the display name; email and avatar stay empty here.
     */
    public String getDisplayName() {
        return unionId;
    }

    public String getEmail() {
        return "";
    }

    public String getAvatarUriString() {
        return "";
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
