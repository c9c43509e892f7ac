/*
 * Runs Apple sign-in in a WebView screen and turns the data that screen returns into a login
 * result for the shared third-party callback. checkConfig reads the client id and callback URL
 * from the login manager's Apple config into fields. thirdLogin passes those fields in a Bundle to
 * FragmentAppleLogin, hosted by WebViewLoginActivity and started for a result. onActivityResult
 * maps a cancel to notifyLoginCancel and an OK result to handleAuthResult. handleAuthResult parses
 * the returned body, checks the id token, code and state, and reads the sub and email claims from
 * the id token. thirdLogin reads the fields checkConfig fills, so it depends on checkConfig having
 * run first.
 */
package com.wellevia.global.login.apple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.HashMap;
import java.util.Map;

public class AppleLoginPlatform extends ThirdLoginBase {

    /**
     * Filled by checkConfig and sent to the WebView screen under apple_client_id, where it goes
     * into the authorize URL.
     */
    private String clientId;
    /**
     * The callback URL the WebView screen watches for. Sent under apple_redirect_url.
     */
    private String redirectUri;

    @Override
    protected void initThird() {
    }

    /**
     * Any exception while walking the config chain gives false, for example a null Apple config.
     * So does an empty resolved client id or callback URL.
     */
    @Override
    protected boolean checkConfig() {
        try {
            String key = LoginManager2.getInstance().getThirdAccountConfig().getAppleConfig().getClientId();
            String url = LoginManager2.getInstance().getThirdAccountConfig().getAppleConfig().getAppleLoginCallbackUrl();

            clientId = StringUtils.resolveValue(key);
            redirectUri = StringUtils.resolveValue(url);
            Logger2.debug("---AppleLoginPlatform---app clientId: " + clientId + " redirectUri=" + redirectUri);
        } catch (Exception e) {
            Logger2.error("---AppleLoginPlatform---apple config error:" + e.toString());
            return false;
        }

        if (TextUtils.isEmpty(redirectUri) || TextUtils.isEmpty(clientId)) {
            return false;
        }

        return true;
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("apple_client_id", clientId);
        bundle.putString("apple_redirect_url", redirectUri);

        // The cast needs mContext to be an Activity. Request code 10009 must match the check in
        // onActivityResult, or the result is never handled.
        final Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentAppleLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10009);
    }

    /**
     * 暂不实现
     */
    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel is reported here. Result codes other than cancel and OK are ignored.
        if (requestCode == 10009) {
            if (resultCode == Activity.RESULT_CANCELED){
                notifyLoginCancel();
            }
        }
        if (requestCode == 10009 && resultCode == Activity.RESULT_OK) {

            // apple_data is the raw parameter string the fragment caught. apple_state is the UUID
            // that the fragment put into the authorize URL.
            String appleBody = data.getStringExtra("apple_data");
            String stateRequest = data.getStringExtra("apple_state");
            if (TextUtils.isEmpty(appleBody)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                handleAuthResult(appleBody, stateRequest);
            }
        }

    }

    /**
     * Turns an "a=b&c=d" body into a map, then requires a non-empty id_token and code and a state
     * equal to the one sent. Only then is success reported.
     */
    private void handleAuthResult(String appleBody, String stateRequest) {
        Map<String, String> accessTokenMap = new HashMap<>(16);
        // The body is split into key=value pairs on '&'. The value is everything after the first
        // '=', so base64 '=' padding stays, and values are not URL-decoded.
        String[] dataArray = appleBody.trim().split("&");
        for (String s : dataArray) {
            if (s != null) {
                String[] info = s.trim().split("=", 2);
                if (info.length >= 2) {
                    accessTokenMap.put(info[0], info[1]);
                }
            }
        }

        String id_token = accessTokenMap.get("id_token");
        String code = accessTokenMap.get("code");
        String stateResult = accessTokenMap.get("state");
        if (TextUtils.isEmpty(id_token) || TextUtils.isEmpty(code)) {
            // 只记录是否为空，不记录令牌内容
            Logger2.error("---AppleLoginPlatform---token is empty id_token empty=" + TextUtils.isEmpty(id_token) + " code empty=" + TextUtils.isEmpty(code));
            notifyLoginFail(new Exception("token is empty"));
            return;
        } else {
            // Apple echoes the state it was given. If "abc" was sent but the body holds state=xyz,
            // or holds no state, the login fails.
            if (TextUtils.isEmpty(stateResult) || !stateResult.equals(stateRequest)) {
                Logger2.error("---AppleLoginPlatform---stateResult=" + stateResult + " stateRequest=" + stateRequest);
                notifyLoginFail(new Exception("state invalid"));
                return;
            } else {
                // openId comes from the token's sub claim and unionId from its email claim.
                JWT jwtToken = new JWT(id_token);
                String subject = jwtToken.getClaim("sub").asString();
                String openId = subject;
                String unionId = jwtToken.getClaim("email").asString();
                String accessToken = code;

                // The authorization code fills the access-token slot and the raw id token goes
                // last. The empty strings fill the remaining slots.
                ThirdLoginResult mAuthBean = ThirdLoginResult.create(openId, accessToken, "", unionId, "", "", id_token);
                Logger2.debug("---AppleLoginPlatform---apple body=" + mAuthBean);
                notifyLoginSuccess(mAuthBean);
            }
        }
    }

    /**
     * 通知第三方登录成功
     */
    private void notifyLoginSuccess(ThirdLoginResult result) {
        // Each notify helper does nothing when no callback is set.
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    /**
     * 通知第三方登录失败
     */
    private void notifyLoginFail(Throwable throwable) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(throwable);
        }
    }

    /**
     * 通知第三方登录取消
     */
    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

}
