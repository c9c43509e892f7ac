/*
 * Runs a two-step Google Play Games login. First it signs in with Play Services Google Sign-In
 * using the games default options and the decoded web client id. Then it fetches the current
 * Player for that account. checkConfig decodes the id, and initThird builds the sign-in client
 * once for thirdLogin and logout to share. onActivityResult reads the account and starts the
 * player request. The nested listener builds the ThirdLoginResult from both the player and the
 * account, so success is reported asynchronously after the player task completes.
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
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

/**
 * Google Play Games登录：先用Google账号登录，再拉取当前Player信息
 */
public class GooglePlayLoginPlatform extends ThirdLoginBase {

    /**
     * Built once in initThird; thirdLogin and logout both call it without a null check.
     */
    private GoogleSignInClient signInClient;

    /**
     * Decoded web client id, passed to requestIdToken so the account carries an id token.
     */
    String googleWebClientId;


    @Override
    protected boolean checkConfig() {
        try {
            String web = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getWebClientId();
            googleWebClientId = StringUtils.decode(web);
            Logger2.info("---GPLoginPlatform---googlePlay google_web_client_id: " + googleWebClientId);
            // An empty decoded id fails the check; exceptions while reading the config also fail
            // it.
            return !TextUtils.isEmpty(googleWebClientId);
        } catch (Exception e) {
            Logger2.error("---GPLoginPlatform---googlePlay config error:" + e.toString());
            return false;
        }

    }


    @Override
    protected void initThird() {
        if (signInClient == null) {
            // Games default sign-in extended with profile, id, email and an id token for the web
            // client.
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestProfile()
                .requestId()
                .requestIdToken(googleWebClientId)
                .requestEmail()
                .build();
            signInClient = GoogleSignIn.getClient(mContext, googleSignInOptions);
        }
    }


    @Override
    protected void thirdLogin() {
        // The sign-in result returns under request code 10002, and mContext must be an Activity.
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity) mContext).startActivityForResult(signInIntent, 10002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this platform's request code is handled; other results are ignored.
        if (requestCode == 10002) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {

                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // The players client is bound to the signed-in account, so the next call
                    // returns that account's player.
                    PlayersClient playersClient = Games.getPlayersClient(mContext, account);
                    Task<Player> playerTask = playersClient.getCurrentPlayer();
                    // The callback runs after onActivityResult returns; the account is captured
                    // from the enclosing scope.
                    playerTask.addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            try {
                                Player player = task.getResult(ApiException.class);
                                if (player != null) {
                                    String gpPlayerId = player.getPlayerId();
                                    // Token, name, email and avatar come from the account, not the
                                    // player; a missing photo becomes an empty string.
                                    String gpToken = account.getIdToken();
                                    String gpName = account.getDisplayName();
                                    String gpEmail = account.getEmail();
                                    String gpAvatar = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                                    String googleId = account.getId();

                                    Logger2.info("---GPLoginPlatform---Google Play User Info: \n" + "gpPlayerId: " + gpPlayerId + "\n" + "gpToken: " + (TextUtils.isEmpty(gpToken) ? "" : "***") + "\n" + "gpName: " + gpName + "\n" + "gpEmail: " + gpEmail + "\n" + "gpAvatar: " + gpAvatar + "\n" + "googleId: " + googleId);

                                    // The player id is the user id here and the Google account id
                                    // goes last, the reverse of GoogleLoginPlatform's order.
                                    ThirdLoginResult result = ThirdLoginResult.create(gpPlayerId, gpToken, gpName, gpEmail, gpAvatar, googleId);
                                    mThirdLoginCallback.onLoginSuccess(result);
                                } else {
                                    Logger2.error("---GPLoginPlatform---player = null");
                                    mThirdLoginCallback.onLoginFail(new RuntimeException("Player is null"));
                                }
                            } catch (ApiException e) {
                                Logger2.printException("---GPLoginPlatform---", e);
                                // In the player step every ApiException is a failure; no status is
                                // treated as a cancel.
                                mThirdLoginCallback.onLoginFail(e);
                            } catch (Exception e) {
                                Logger2.printException("---GPLoginPlatform---", e);
                                mThirdLoginCallback.onLoginFail(e);
                            }
                        }
                    });

                } else {
                    Logger2.error("---GPLoginPlatform---account = null");
                    mThirdLoginCallback.onLoginFail(new RuntimeException("GoogleSignInAccount is null"));
                }
            } catch (ApiException e) {
                // Logs the status code before the cancel check so both outcomes leave a trace.
                Logger2.error("---GPLoginPlatform---GP login fail/cancel, status code : " + e.getStatusCode() + " message : " + e.getMessage());
                Logger2.printException("---GPLoginPlatform---", e);
                // Status 12501 from the sign-in step means cancel; other statuses report a
                // failure.
                if (e.getStatusCode() == 12501) mThirdLoginCallback.onLoginCancel();
                else mThirdLoginCallback.onLoginFail(e);
            } catch (Exception e) {
                // Non-API exceptions have no status code, so that part of the log message stays
                // blank.
                Logger2.error("---GPLoginPlatform---" + "GP login fail/cancel, status code :  message : " + e.getMessage());
                Logger2.printException("---GPLoginPlatform---", e);
                mThirdLoginCallback.onLoginFail(e);
            }
        }
    }

    @Override
    public void logout() {
        // Signs out the shared client; the listener logs success without checking the task result.
        signInClient.signOut().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger2.info("---GPLoginPlatform---Google Logout Success.");
            }
        });
    }

}
