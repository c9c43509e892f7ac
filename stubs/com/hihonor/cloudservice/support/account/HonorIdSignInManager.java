// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.support.account;

import android.content.Context;
import android.content.Intent;

import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;

import signin.SignInStub;

public class HonorIdSignInManager {
    public static HonorIDSignInService getService(Context context, SignInOptions options) {
        return new HonorIDSignInService(context);
    }

    /** The stub's token is the authorization code; a cancel carries the activity's result code. */
    public static Task<SignInAccountInfo> parseAuthResultFromIntent(int resultCode, Intent data) {
        // Ignores data, which Honor ID parses to get the account; here the result comes from
        // signin.SignInStub instead.
        if (!SignInStub.isSignedIn()) {
            return new Task<>(null, new ApiException(resultCode, "sign-in cancelled"));
        }
        return new Task<>(new SignInAccountInfo(SignInStub.userId(), SignInStub.token()), null);
    }
}
