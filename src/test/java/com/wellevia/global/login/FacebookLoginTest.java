/*
 * Runs the real Facebook SDK login from the type-1 row, with the SDK's init provider created by
 * hand and its HTTPS calls routed to the stub server. The test plays the SDK's login screen by
 * answering the started request with a token result. It then checks that the game was told of the
 * login for the user the server recorded.
 */
package com.wellevia.global.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.wellevia.global.core.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Date;

/**
 * Facebook through the real Facebook SDK: its login screen answers with a token the way
 * FacebookActivity does, and the SDK's Graph "me" call (sent to the stand-in) gives the user.
 */
public class FacebookLoginTest extends ThirdLoginTestBase {

    @Test
    public void facebookReadsTheUserWithTheSdkToken() throws Exception {
        // The system creates the SDK's init provider at app start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        sendHttpsToStub();
        ActivityLogin login = tapLogin(1);
        // createTokenResult needs the request parcel inside the started intent so that the result
        // answers that exact request.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token expires an hour after now (3600000 ms), so the SDK treats it as current when
        // it makes the user call.
        AccessToken token = new AccessToken("user-token", FacebookSdk.getApplicationId(), "fb-user",
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000L), new Date(), new Date());
        // The result is placed under RESULT_KEY, where LoginFragment reads it back from the
        // activity result.
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);

        // The third id checked is the one the server recorded from the SDK's Graph user call, not
        // the token's user id.
        assertLoggedIn(1, await("OnLoginSuccess"), "fb-user-token");
    }
}
