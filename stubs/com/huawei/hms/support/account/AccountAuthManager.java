// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hms.support.account;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import signin.SignInStub;

public class AccountAuthManager {
    public static AccountAuthService getService(Context context, AccountAuthParams params) {
        return new AccountAuthService(context);
    }

    /** The stub's token is the authorization code. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        // The intent is ignored; the outcome comes only from SignInStub.
        if (!SignInStub.isSignedIn()) {
            return new Task<>(null, new Exception("sign-in cancelled"));
        }
        return new Task<>(new AuthAccount(SignInStub.userId(), SignInStub.token()), null);
    }
}
