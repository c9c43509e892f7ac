// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import signin.SignInStub;

public class LineLoginApi {
    /**
     * Channel ID and params are ignored.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return SignInStub.signInIntent(context);
    }

    /** The signed-in result carries no ID token. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (!SignInStub.isSignedIn()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null, new LineApiError("cancelled"));
        }
        // The display name repeats the user ID, and the picture URL is null.
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(SignInStub.userId(), SignInStub.userId(), null),
                new LineCredential(new LineAccessToken(SignInStub.token())), null, null);
    }
}
