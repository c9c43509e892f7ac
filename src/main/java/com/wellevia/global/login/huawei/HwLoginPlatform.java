/*
 * Signs a user in with a Huawei account through the HMS account service and turns the outcome into
 * a ThirdLoginResult. checkConfig takes the client id, secret and redirect URI from the Huawei
 * section of the LoginManager2 third-account config. initThird builds an AccountAuthService that
 * requests an authorization code, and thirdLogin opens its sign-in screen. The activity result for
 * request code 10012 gives the union id, avatar, email and name plus the code, which requestToken
 * exchanges for an access token on an IO thread before success is reported. Unlike the Honor flow,
 * the profile comes from the sign-in account rather than from the ID token.
 */
package com.wellevia.global.login.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.LoginManager2;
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

public class HwLoginPlatform extends ThirdLoginBase {

    /**
     * Set only by checkConfig; all three go into the token form, and appId alone is logged.
     */
    private String appId;
    private String appSecret;
    private String redirectUri;

    /**
     * Created in initThird and used by thirdLogin and logout, so initThird must run before either
     * of them.
     */
    private AccountAuthService mAccountAuthService;

    /**
     * Filled with profile fields in onActivityResult and completed with the token in
     * handleTokenResponse.
     */
    private ThirdLoginResult loginInfo = new ThirdLoginResult();

    @Override
    protected boolean checkConfig() {
        try {
            // An exception while fetching any value, such as a missing Huawei config section,
            // makes checkConfig log it and return false.
            String authServiceClientId = LoginManager2.getInstance().getThirdAccountConfig().getHwConfig().getAppId();
            String authServiceClientSecret =
                    LoginManager2.getInstance().getThirdAccountConfig().getHwConfig().getAppSecret();
            String authServiceRedirectUri =
                    LoginManager2.getInstance().getThirdAccountConfig().getHwConfig().getHwRedirectUrl();
            // The sanitized values are the ones later sent in the token form.
            appId = StringUtils.sanitize(authServiceClientId);
            appSecret = StringUtils.sanitize(authServiceClientSecret);
            redirectUri = StringUtils.sanitize(authServiceRedirectUri);
            Logger2.i("-HwLoginPlatform-hw clientId: " + appId + " redirectUri:" + redirectUri);
            return true;
        } catch (Exception e) {
            Logger2.e("-HwLoginPlatform-hw config error: " + e.toString());
        }
        return false;
    }

    @Override
    protected void initThird() {
        // setAuthorizationCode makes the sign-in return an authorization code, which
        // onActivityResult hands to requestToken.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode()
                .createParams();

        mAccountAuthService = AccountAuthManager.getService(mContext, authParams);
    }

    // 拉起登录界面
    @Override
    protected void thirdLogin() {
        ((Activity) mContext).startActivityForResult(mAccountAuthService.getSignInIntent(), 10012);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10012) {
            // Unlike the Honor flow, only the intent is parsed here and the result code is not
            // passed in.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the authentication information is obtained.
                AuthAccount authAccount = authAccountTask.getResult();
                // The union id becomes the third-party id, whereas the Honor flow uses the open
                // id.
                loginInfo.setThirdId(authAccount.getUnionId());
                loginInfo.setThirdAvatar(authAccount.getAvatarUriString());
                loginInfo.setThirdEmail(authAccount.getEmail());
                loginInfo.setThirdName(authAccount.getDisplayName());
                // The profile is set before the exchange, but the callback receives loginInfo only
                // once the token has arrived.
                requestToken(authAccount.getAuthorizationCode());
            } else {
                // An unsuccessful task reports its own exception as the failure.
                mThirdLoginCallback.onLoginFail(authAccountTask.getException());
            }
        }
    }

    // 退出华为账户
    @Override
    public void logout() {
        // The outcome of sign-out is only logged; no callback is told about it.
        Task<Void> signOutTask = mAccountAuthService.signOut();
        signOutTask.addOnCompleteListener(task -> {
            Logger2.i("-HwLoginPlatform- hw sign out completed");
        });
    }

    // 用授权码换取AccessToken
    private void requestToken(final String authorizationCode) {
        // The blocking execute runs on the IO scheduler and results are observed on the main
        // thread. A non-2xx status or a missing body becomes an error, and an exception from
        // execute or string() also reaches onError through Observable.create.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Response responseToken = OkHttpManager.getInstance().newCall(buildTokenRequest(authorizationCode)).execute();
            if (responseToken.isSuccessful()) {
                ResponseBody responseBody = responseToken.body();
                if (responseBody == null) {
                    emitter.onError(new RuntimeException("response body is null"));
                    return;
                }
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
                        Logger2.e("-HwLoginPlatform- error msg : " + e.getMessage());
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
        Logger2.i("-HwLoginPlatform- onNext");
        handleTokenResponse(responseBody);
    }

    // Parse the obtained AT and ID token.
    private void handleTokenResponse(String responseBody) {
        // A null parse result fails the login; otherwise only the access token is taken from the
        // reply, and the ID token is left unused.
        HwAccessToken accessToken = JsonUtils.fromJson(responseBody, HwAccessToken.class);
        if (accessToken == null) {
            mThirdLoginCallback.onLoginFail(new IllegalStateException("get accessToke success, but jsonToObject error"));
            return;
        }
        loginInfo.setThirdToken(accessToken.getAccessToken());
        mThirdLoginCallback.onLoginSuccess(loginInfo);
    }

    private okhttp3.Request buildTokenRequest(String authorizationCode) {
        // The same authorization-code grant form as the Honor flow, with this platform's client
        // id, secret and redirect URI, posted to its own token endpoint.
        FormBody requestBody = new FormBody.Builder(StandardCharsets.UTF_8)
                .add("grant_type", "authorization_code")
                .add("code", authorizationCode)
                .add("client_id", appId)
                .add("client_secret", appSecret)
                .add("redirect_uri", redirectUri)
                .build();
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        return requestBuilder
                .url("https://oauth-login.cloud.huawei.com/oauth2/v3/token")
                .post(requestBody)
                .build();
    }
}
