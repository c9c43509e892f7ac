// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.support.account.service;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.tasks.Task;

import signin.SignInStub;

public class HonorIDSignInService {
    private final Context context;

    public HonorIDSignInService(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return SignInStub.signInIntent(context);
    }

    public Task<Void> signOut() {
        // Finishes at once as a success and leaves signin.SignInStub as it is, whereas Honor ID
        // signs the account out.
        return new Task<>(null, null);
    }
}
