// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    /**
     * Sets nothing in this stub.
     */
    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
