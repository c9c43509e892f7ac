/*
 * Signs a user in with an Honor account and turns the outcome into a ThirdLoginResult for the base
 * class callback. checkConfig reads the app id, secret and redirect URI through MetaDataReader.
 * initThird then checks the Honor service through GCJointOperation and either starts sign-in at
 * once or waits for the service install to finish. The activity result for request code 10013
 * yields the open id, the avatar and an authorization code, which requestToken swaps for tokens on
 * an IO thread. handleTokenResponse then takes the name, email and picture from the ID token,
 * completes the shared loginInfo and reports success, while failures along the way go to
 * onLoginFail or, for a cancelled install, to onLoginCancel.
 */
package com.wellevia.global.login.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.auth0.android.jwt.Claim;
import com.auth0.android.jwt.JWT;
import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.request.SignInOptionBuilder;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.support.account.service.HonorIDSignInService;
import com.hihonor.cloudservice.tasks.Task;
import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.http.OkHttpManager;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HonorLoginPlatform extends ThirdLoginBase {

    /**
     * The three config values are set only by checkConfig. appId is the client id in both the
     * sign-in options and the token form; the secret and redirect URI go only into the token form.
     */
    private String appId;
    private String appSecret;
    private String redirectUri;

    /**
     * Set in startSignIn and used by logout to sign out; it stays null until sign-in has actually
     * been started.
     */
    private HonorIDSignInService signInService;
    private SignInAccountInfo signInAccount;

    /**
     * A single result object per platform instance, filled in stages: avatar and open id from the
     * activity result, then name, email, token and possibly a better avatar from the ID token,
     * before it is handed to onLoginSuccess.
     */
    private ThirdLoginResult loginInfo = new ThirdLoginResult();

    @Override
    protected boolean checkConfig() {
        // An exception from any of the three reads makes the config count as missing and returns
        // false; any value read before the failing one stays assigned.
        try {
            appId = MetaDataReader.read(mContext, "honor_app_id", false);
            appSecret = MetaDataReader.read(mContext, "honor_app_secret");
            redirectUri = MetaDataReader.read(mContext, "honor_redirect_uri");
            return true;
        } catch (Exception e) {
            Logger2.e("--HonorLoginPlatform--honor_app_id or honor_channel not exist");
        }
        return false;
    }

    @Override
    protected void initThird() {
        // The service check needs an Activity, so mContext must be one; startSignIn relies on the
        // same cast to launch the sign-in screen.
        GCJointOperation.Companion.get().updateHonorService(
                (Activity) mContext,
                true,
                new OnHonorServiceCheckListener() {
                    @Override
                    public void onSuccess(boolean needDownload, ApkDownloadInfoBean apkDownloadInfoBean) {
                        // When a download is needed, sign-in waits for the install listener's
                        // onSuccess. A cancelled install reports onLoginCancel, a failed one
                        // onLoginFail.
                        if (needDownload) {
                            registerApkInstallListener();
                            Logger2.i("--HonorLoginPlatform--honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                        } else {
                            startSignIn();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failed service check is logged and reported through onLoginFail.
                        Logger2.e("--HonorLoginPlatform--" + msg);
                        mThirdLoginCallback.onLoginFail(new RuntimeException("Honor service check failed: " + msg));
                    }
                });
    }

    /**
     * Use HonorIDSignInService to invoke the sign-in screen and start the authorization.
     */
    private void startSignIn() {
        // Adds the email scope to the default request and sets appId as the client id, so the ID
        // token later read in handleTokenResponse can carry an email claim.
        SignInOptions options = new SignInOptionBuilder(SignInOptions.DEFAULT_AUTH_REQUEST_PARAM)
                .setEmail()
                .setClientId(appId)
                .createParams();
        // Build the helper object for HONOR account sign-in.
        signInService = HonorIdSignInManager.getService(mContext, options);
        // When a user needs to sign in, use the intent to invoke the HONOR account app to complete the sign-in step.
        ((Activity) mContext).startActivityForResult(signInService.getSignInIntent(), 10013);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.i("--HonorLoginPlatform--onActivityResult requestCode = " + requestCode + " resultCode=" + resultCode);
        // Every activity result is passed to GCJointOperation first, whatever its request code, so
        // the service install flow can finish. Only 10013, the code startSignIn used, is handled
        // below.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        if (requestCode == 10013) {
            Task<SignInAccountInfo> signInTask = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            // An unsuccessful task goes to the else branch and ends in onLoginFail with the task's
            // exception.
            if (signInTask.isSuccessful()) {
                signInAccount = signInTask.getResult();
                if (signInAccount != null) {
                    // user avatar uri
                    String avatarUri = "";
                    // check if the avatar exists
                    if (!TextUtils.isEmpty(signInAccount.getAvatarUriString())) {
                        avatarUri = signInAccount.getAvatarUriString();
                    }
                    // An account without an avatar stores an empty string rather than null;
                    // handleTokenResponse may replace it with the ID token's picture.
                    loginInfo.setThirdAvatar(avatarUri);
                    loginInfo.setThirdId(signInAccount.getOpenId());
                    // The exchange is asynchronous, so the log line below runs before the token
                    // reply arrives.
                    requestToken(signInAccount.getAuthorizationCode());
                    Logger2.i("--HonorLoginPlatform--honor User Info: mAccount=" + signInAccount.getOpenId());
                } else {
                    Logger2.e("--HonorLoginPlatform--handleSignInResult:error Honor sign task is suc,but account is null");
                    mThirdLoginCallback.onLoginFail(new RuntimeException("Honor sign task is suc,but account is null"));
                }
            } else {
                // catch the error
                Exception exception = signInTask.getException();
                // Only an ApiException carries a status code worth logging; any other exception is
                // passed on unlogged.
                if (exception instanceof ApiException) {
                    ApiException signInException = (ApiException)exception;
                    Logger2.i("--HonorLoginPlatform--errCode : " + signInException.getStatusCode() +
                            " , errMsg = " + signInException.getMessage());
                }
                mThirdLoginCallback.onLoginFail(exception);
            }
        }
    }

    // Sign out HONOR account.
    @Override
    public void logout() {
        // signInService is null when sign-in was never started, for example while still waiting on
        // the service install, so sign-out is skipped. GCJointOperation is released either way.
        if (signInService != null) {
            signInService.signOut().addOnCompleteListener(signOutTask ->
                    Logger2.i("--HonorLoginPlatform-- honor sign out completed"));
        }
        Log.e("--HonorLoginPlatform--", "signOut");
        GCJointOperation.Companion.get().release();
    }

    private void registerApkInstallListener() {
        // Registered only when the service check reports a needed download, so each outcome of the
        // install ends the login: a retry of sign-in, a cancel, or a failure.
        GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener() {
            @Override
            public void onCancel() {
                Logger2.i("--HonorLoginPlatform--ApkInstall: onCancel");
                mThirdLoginCallback.onLoginCancel();
            }

            @Override
            public void onSuccess() {
                Logger2.i("--HonorLoginPlatform--ApkInstall: onSuccess");
                // After a successful install, the same sign-in as the no-download path runs.
                startSignIn();
            }

            @Override
            public void onError() {
                Logger2.i("--HonorLoginPlatform--ApkInstall: onError");
                mThirdLoginCallback.onLoginFail(new RuntimeException("Honor service install failed"));
            }
        });
    }

    // Exchange the authorization code for the access token and ID token.
    private void requestToken(final String authorizationCode) {
        // The blocking execute runs on the IO scheduler and results are observed on the main
        // thread, so mThirdLoginCallback is always called there. A non-2xx status or a missing
        // body becomes an error, and an exception thrown by execute or string() also reaches
        // onError through Observable.create.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Response responseToken = OkHttpManager.getInstance().newCall(buildTokenRequest(authorizationCode)).execute();
            if (responseToken.isSuccessful()) {
                ResponseBody responseBody = responseToken.body();
                if (responseBody == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }
                // string() reads the whole body at once; the single value is emitted before
                // completion.
                emitter.onNext(responseBody.string());
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException("response.isSuccessful is false"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String responseBody) {
                        handleResponseBody(responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.e("--HonorLoginPlatform-- error msg : " + e.getMessage());
                        // Any network, status or body error surfaces here as a login failure with
                        // the original throwable.
                        mThirdLoginCallback.onLoginFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handleResponseBody(String responseBody) {
        // The body carries the tokens, so it is not logged.
        Logger2.i("--HonorLoginPlatform-- onNext");
        handleTokenResponse(responseBody);
    }

    // Parse the obtained AT and ID token.
    private void handleTokenResponse(String responseBody) {
        // A null result from JsonUtils.fromJson is treated as a parse failure; keys missing from
        // the JSON just leave their fields unset.
        HonorAccessToken accessToken = JsonUtils.fromJson(responseBody, HonorAccessToken.class);
        if (accessToken == null) {
            mThirdLoginCallback.onLoginFail(new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }
        // Name, email and picture come from the ID token's claims here rather than from the
        // sign-in account.
        JWT jwt = new JWT(accessToken.getIdToken());
        Claim display_name = jwt.getClaim("display_name");
        String displayName = display_name.asString();
        Claim email = jwt.getClaim("email");
        String honorEmail = email.asString();
        Claim picture = jwt.getClaim("picture");
        String hePicture = picture.asString();
        // The picture claim replaces the avatar stored in onActivityResult only when non-empty; an
        // empty or absent claim keeps the earlier value.
        if (!TextUtils.isEmpty(hePicture)) {
            loginInfo.setThirdAvatar(hePicture);
        }
        Logger2.i("--HonorLoginPlatform-- displayName : " + displayName + " , email : " + honorEmail + " , avatar : " + hePicture);
        loginInfo.setThirdName(displayName);
        loginInfo.setThirdEmail(honorEmail);
        // The access token, not the ID token, is what the result carries as its third-party token.
        loginInfo.setThirdToken(accessToken.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(loginInfo);
    }

    private okhttp3.Request buildTokenRequest(String authorizationCode) {
        // Form for the OAuth 2.0 authorization-code grant, encoded as UTF-8; the code is the one
        // returned by the sign-in activity, and the secret and redirect URI from checkConfig are
        // sent only here.
        FormBody requestBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("client_id", appId)
                .add("client_secret", appSecret)
                .add("redirect_uri", redirectUri)
                .build();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        return requestBuilder
                .url("https://hnoauth-login.cloud.hihonor.com/oauth2/v3/token")
                .post(requestBody)
                .build();
    }

    @Override
    protected void thirdLogin() {
        // Sign-in is started from initThird().
    }
}
