/*
 * Signs in to Google with the AppAuth library and no Play Services sign-in client. checkConfig
 * reads and decodes the client id and redirect path and resets authState. initThird builds one
 * AuthorizationRequest from them, and thirdLogin launches it. onActivityResult trades the returned
 * code for tokens and reads the user from the id token's claims. authState is shared by the login
 * and logout paths: logout takes its access token and posts it to Google's revoke endpoint.
 * checkConfig must run before initThird, and initThird before thirdLogin, because each step reads
 * the fields the one before it sets.
 */
package com.wellevia.global.login.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 基于AppAuth实现的Google登录：
 * <p>
 * 1. 使用android类型CLIENT_ID和重定向地址发起授权，拿到code
 * 2. 用code换取Token，解析idToken得到用户信息
 * 3. 登出时向Google提交accessToken撤销授权
 */
public class AuthGoogleLoginPlatform extends ThirdLoginBase {

    /**
     * Decoded from the shared Google config in checkConfig; initThird reads it as the OAuth client
     * id.
     */
    private String androidClientId;
    /**
     * Decoded redirect path without a scheme; initThird prefixes it with the package name.
     */
    private String redirectUri;

    /**
     * Collects the authorization response and then the token response, so the id token and access
     * token can be read from one place after login and again at logout.
     */
    private AuthState authState;

    /**
     * Built once in initThird and reused on later logins; thirdLogin needs it to be non-null.
     */
    AuthorizationRequest authRequest;


    @Override
    protected boolean checkConfig() {
        try {
            // Both values come from the same Google config object; any exception on this chain
            // falls into the catch and fails the check.
            String androidCLientId = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getAndroidClientId();
            String redirect = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig().getRedirectUrl();
            androidClientId = StringUtils.decode(androidCLientId);
            redirectUri = StringUtils.decode(redirect);

            // Replaced with an empty state on every config check, so tokens from an earlier login
            // are no longer seen by onActivityResult or logout.
            authState = AuthState.jsonDeserialize("{}");

            Logger2.info("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform google_android_client_id: " + androidClientId + " oauth2redirect:" + redirectUri);
            // The platform counts as configured only when both the decoded client id and the
            // redirect path are non-empty.
            return !TextUtils.isEmpty(androidClientId) && !TextUtils.isEmpty(redirectUri);

        } catch (Exception e) {
            Logger2.error("AuthGoogleLoginPlatform---AuthGoogleLoginPlatform config error" + e.getMessage());
            // Besides logging, a config failure shows a localized toast to the user.
            ToastUtil.show(ResourceUtil.getString(mContext, "global_lib_login_without_gms_error"));
            return false;
        }
    }


    /**
     * 构建授权请求，需要：
     * Google授权和Token端点配置
     * androidClientId  登录用 Client Id
     * redirectUri      登录重定向地址
     */
    @Override
    protected void initThird() {
        // Later calls keep the first request, so config changes after the first build do not take
        // effect here.
        if (authRequest == null) {
            // An empty client id stops the build with IllegalArgumentException.
            if (androidClientId.length() == 0) {
                throw new IllegalArgumentException("google login parameter is null or empty.");
            }

            AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"), /* authorization endpoint */
                Uri.parse("https://www.googleapis.com/oauth2/v4/token") /* token endpoint */
            );

            //拼接形式为 packageName:/redirect
            Uri u = Uri.parse(mContext.getPackageName() + ":/" + redirectUri);
            // This local shadows the field; the field keeps the bare path. For example, package
            // com.example.app and path oauth2redirect give com.example.app:/oauth2redirect.
            String redirectUri = u.toString();

            Logger2.info("AuthGoogleLoginPlatform---google_web_client_id: " + androidClientId + " redirectUri: " + redirectUri);

            // Requests an authorization code with the email, openid and profile scopes; openid
            // makes the token response carry an id token.
            authRequest = new AuthorizationRequest.Builder(
                serviceConfiguration,
                androidClientId,
                "code",
                Uri.parse(redirectUri))
                .setScopes("email", "openid", "profile")
                .build();

        }
    }


    @Override
    protected void thirdLogin() {
        /*
         * 利用AuthorizationService获取授权请求的Intent并启动Activity，
         * 结果在onActivityResult中处理
         */

        AuthorizationService authService = new AuthorizationService(mContext);
        // AppAuth turns the request into an Intent that opens the authorization page. The result
        // comes back through onActivityResult under request code 10011, and mContext must be an
        // Activity for the cast on the next line.
        Intent intent = authService.getAuthorizationRequestIntent(authRequest);
        ((Activity) mContext).startActivityForResult(intent, 10011);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes are ignored by this platform.
        if (requestCode == 10011) {
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            // Either object may be null; which ones are present decides the branch below.
            AuthorizationException exception = AuthorizationException.fromIntent(data);

            //1. 授权操作返回异常，区分用户取消和授权错误
            if (exception != null && resp == null) {
                // Exception code 1 is reported as a user cancel; any other code is reported as a
                // failure carrying the exception.
                if (exception.code == 1) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(exception);
                }
            } else {
                //2. 更新AuthState
                authState.update(resp, exception);
                // A new service instance does the token exchange.
                AuthorizationService service = new AuthorizationService(mContext);

                /* 3. 创建token交换请求，在回调中拿到Token
                 * 4. 解析idToken包装数据，通知登录成功
                 * */

                service.performTokenRequest(resp.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException error) {
                        // Merging the token response into authState makes getIdToken and the later
                        // getAccessToken in logout return the new tokens.
                        authState.update(tokenResponse, error);
                        String tokenId = authState.getIdToken();
                        // token交换失败时没有idToken，直接回调失败
                        if (TextUtils.isEmpty(tokenId)) {
                            // The AppAuth error is passed on when there is one; otherwise a
                            // generic RuntimeException reports the missing id token.
                            mThirdLoginCallback.onLoginFail(error != null ? error : new RuntimeException("idToken is null"));
                            return;
                        }
                        //解析返回的token

                        JWT jwt = new JWT(tokenId);
                        // The id token's subject claim becomes the user id of the result.
                        String userId = jwt.getSubject();
                        String userName = jwt.getClaim("name").asString();
                        String userEmail = jwt.getClaim("email").asString();
                        String userIcon = jwt.getClaim("picture").asString();
                        // This flow has no separate Google id, so the last result field stays
                        // empty.
                        String googleId = "";

                        // Argument order is user id, id token, name, email, avatar, then the extra
                        // id.
                        ThirdLoginResult result = ThirdLoginResult.create(userId, tokenId, userName, userEmail, userIcon, googleId);
                        mThirdLoginCallback.onLoginSuccess(result);

                    }
                });
            }

        }
    }

    @Override
    public void logout() {
        // With no access token there is nothing to revoke, so logout only logs and returns.
        if (TextUtils.isEmpty(authState.getAccessToken())) {
            Logger2.info("AuthGoogleLoginPlatform---appAuthState is null");
            return;
        }

        Request request = this.buildRevokeRequest(authState.getAccessToken());

        // The revoke outcome is only logged: success text in onNext, the message in onError. No
        // callback is told the result.
        requestSecond(request, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                logLogoutResult(s);
            }

            // Declared on the anonymous observer, so only onNext can call it.
            public void logLogoutResult(String s) {
                Logger2.info("AuthGoogleLoginPlatform---logout onNext : " + s);
            }

            @Override
            public void onError(Throwable e) {
                Logger2.error("AuthGoogleLoginPlatform---logout error msg : " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private Request buildRevokeRequest(String token) {
        // The form has a single field, token, encoded as UTF-8, and is POSTed to Google's revoke
        // endpoint.
        FormBody body = (new FormBody.Builder(StandardCharsets.UTF_8)).add("token", token).build();
        return (new Request.Builder()).url("https://accounts.google.com/o/oauth2/revoke").post(body).build();
    }
}
