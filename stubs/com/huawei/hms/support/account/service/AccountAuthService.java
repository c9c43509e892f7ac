// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hms.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import signin.SignInStub;

public class AccountAuthService {
    private final Context context;

    public AccountAuthService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return SignInStub.signInIntent(context);
    }

    /**
     * Changes no sign-in state, so SignInStub keeps its result.
     */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
