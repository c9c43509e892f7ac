// Stand-in for the VK SDK (com.vk:android-sdk-core, not served here): sign-in is cancelled unless signin.SignInStub has a result.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Collection;

import signin.SignInStub;

public class VK {
    /** Request code of the sign-in screen. */
    private static final int SIGN_IN = 10031;

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(SignInStub.signInIntent(activity), SIGN_IN);
    }

    /** False for another screen's result; otherwise the stub's user (its id is a number) or a cancel. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != SIGN_IN) {
            return false;
        }
        if (SignInStub.isSignedIn()) {
            callback.onLogin(new VKAccessToken(Integer.parseInt(SignInStub.userId()), SignInStub.token()));
        } else {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        }
        return true;
    }

    /** The stand-in keeps no token, so there is nothing to forget. */
    public static void logout() {
    }
}
