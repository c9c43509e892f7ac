/*
 * Signs in to Google through the Play Services Google Sign-In client and asks for an id token for
 * the decoded web client id. checkConfig decodes that id, initThird builds the client once, and
 * thirdLogin starts the sign-in screen. onActivityResult passes the returned task to
 * handleSignInResult. That method turns the account into a ThirdLoginResult, or reports cancel or
 * failure to the callback. logout signs the shared client out and only logs the completion.
 */
package com.wellevia.global.login.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

/**
 * 基于Google Sign-In的Google登录，使用WEB类型CLIENT_ID请求idToken
 */
public class GoogleLoginPlatform extends ThirdLoginBase {

    /**
     * Created once in initThird and shared by thirdLogin and logout, both of which need it to be
     * non-null.
     */
    private GoogleSignInClient signInClient;

    /**
     * Decoded web client id; the sign-in options use it to request an id token for that client.
     */
    String googleWebClientId;

    @Override
    protected boolean checkConfig() {
        try {
            String web = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getWebClientId();
            googleWebClientId = StringUtils.decode(web);
            Logger2.info("GoogleLoginPlatform---google google_web_client_id: " + googleWebClientId);
            // An empty decoded id fails the check, and so does any exception while reading the
            // config.
            return !TextUtils.isEmpty(googleWebClientId);
        } catch (Exception e) {
            Logger2.error("GoogleLoginPlatform---google config error:" + e.toString());
            return false;
        }
    }


    @Override
    protected void initThird() {

        // Options are fixed when the client is first built: default sign-in plus email and an id
        // token.
        if (signInClient == null) {
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleWebClientId)
                .build();
            signInClient = GoogleSignIn.getClient(mContext, googleSignInOptions);
        }
    }


    @Override
    protected void thirdLogin() {
        // The sign-in screen reports back under request code 10001, and mContext must be an
        // Activity.
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(signInIntent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            // The account task is read at once in handleSignInResult, which unwraps any failure.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void logout() {
        // The listener is tied to the Activity, and it logs success whatever the task's outcome.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger2.info("GoogleLoginPlatform---Google Logout Success.");
            }
        });
    }


    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a sign-in failure as ApiException, which the first catch handles.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                String googleId = account.getId();
                String tokenId = account.getIdToken();
                String userName = account.getDisplayName();
                String userEmail = account.getEmail();
                // A missing photo URL becomes an empty string rather than null.
                String userIcon = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                String gpPlayerId = "";

                // The id token is masked as *** in the log, or left blank when it is empty.
                Logger2.info("GoogleLoginPlatform---Google User Info: \n" + "googleId: " + googleId + "\n" + "googleToken: " + (TextUtils.isEmpty(tokenId) ? "" : "***") + "\n" + "googleName: " + userName + "\n" + "googleEmail: " + userEmail + "\n" + "googleAvatar: " + userIcon);
                // The Google account id is the user id of the result, and the last field, for a
                // player id, stays empty.
                ThirdLoginResult result = ThirdLoginResult.create(googleId, tokenId, userName, userEmail, userIcon, gpPlayerId);
                mThirdLoginCallback.onLoginSuccess(result);
            } else {
                Logger2.error("GoogleLoginPlatform---handleSignInResult:error  GoogleSignInAccount is null");
                mThirdLoginCallback.onLoginFail(new RuntimeException("GoogleSignInAccount is null"));
            }
        } catch (ApiException e) {
            Logger2.printException("GoogleLoginPlatform---", e);
            // Status 12501 is reported as a user cancel; every other status is reported as a
            // failure.
            if (e.getStatusCode() == 12501) mThirdLoginCallback.onLoginCancel();
            else mThirdLoginCallback.onLoginFail(e);
        } catch (Exception e) {
            // Any other exception also ends in onLoginFail, so each path reaches exactly one
            // callback.
            Logger2.printException("GoogleLoginPlatform---", e);
            mThirdLoginCallback.onLoginFail(e);
        }

    }
}
