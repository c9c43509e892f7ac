// Stand-in for the Naver login SDK (com.navercorp.nid, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import signin.SignInStub;

public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String accessToken;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private String lastErrorDescription = "";

    /**
     * Stores nothing here.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
    }

    /**
     * Calls back at once on the caller's thread, with no login screen.
     */
    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (SignInStub.isSignedIn()) {
            accessToken = SignInStub.token();
            lastErrorCode = NidOAuthErrorCode.NONE;
            lastErrorDescription = "";
            callback.onSuccess();
        } else {
            lastErrorCode = NidOAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDescription = "user cancelled";
            callback.onFailure(0, lastErrorDescription);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    /**
     * A plain string here, where the Naver SDK returns a login-state enum.
     */
    public String getState() {
        return accessToken == null ? "NEED_LOGIN" : "OK";
    }

    public void logout() {
        accessToken = null;
    }
}
