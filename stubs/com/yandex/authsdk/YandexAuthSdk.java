// Stand-in for the Yandex auth SDK (served com.yandex.android:authsdk 2.1.0 has other constructors/methods than the calls): sign-in is cancelled unless signin.SignInStub has a result.
package com.yandex.authsdk;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

import signin.SignInStub;

public class YandexAuthSdk {
    private final Context context;

    public YandexAuthSdk(Context context, YandexAuthOptions options) {
        this.context = context;
    }

    public Intent createLoginIntent(Set<String> uids, Set<String> scopes) {
        return SignInStub.signInIntent(context);
    }

    /** Null (cancelled) unless a result is set; the stub's token is the OAuth token. */
    public YandexAuthToken extractToken(int resultCode, Intent data) throws YandexAuthException {
        if (!SignInStub.isSignedIn()) {
            return null;
        }
        return new YandexAuthToken(SignInStub.token());
    }
}
