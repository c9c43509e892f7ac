/*
 * Runs an OAuth authorization-code login for the cr provider through the shared WebView login
 * screen. checkConfig reads the client id, redirect URI and login URL from the cr config into
 * fields. thirdLogin builds the authorize URL with a random state and starts FragmentWebViewLogin
 * for a result, passing the redirect URI to intercept. onActivityResult reads the redirect URL the
 * screen returns and parses its parameters with parseRedirectParams. It then reports success with
 * the code, a failure, or a cancel to the shared callback. thirdLogin uses the fields checkConfig
 * fills, so it depends on checkConfig having succeeded first.
 */
package com.wellevia.global.login.cr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * cr第三方登录
 *
 */

public class CrLoginPlatform extends ThirdLoginBase {

    /**
     * The client id, redirect URI and login page base URL, all set by checkConfig.
     */
    private String clientId;
    private String redirectUri;
    private String baseUrl;

    @Override
    protected void initThird() {
    }

    /**
     * 检查配置是否正常
     */
    @Override
    protected boolean checkConfig() {
        // An exception anywhere in the config chain, such as a null cr config, makes the check
        // fail.
        try {
            String account = LoginManager2.getInstance().getThirdAccountConfig().getCrConfig().getClientId();
            String url = LoginManager2.getInstance().getThirdAccountConfig().getCrConfig().getRedirectUri();
            String path = LoginManager2.getInstance().getThirdAccountConfig().getCrConfig().getLoginUrl();

            clientId = StringUtils.resolveValue(account);
            redirectUri = StringUtils.resolveValue(url);
            baseUrl = StringUtils.resolveValue(path);

            Logger2.debug("-AuthCrLoginWebPlatformcr mailClientId:" + clientId + " mailRedirectURL:" + redirectUri + " loadBaseUrl=" + baseUrl);

        } catch (Exception e) {
            Logger2.error("-AuthCrLoginWebPlatformcr config error:" + e.toString());
            return false;
        }

        // All three values go into the login URL, so an empty one fails the check.
        if (TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(redirectUri)
                || TextUtils.isEmpty(baseUrl)) {
            return false;
        }

        return true;
    }

    @Override
    protected void thirdLogin() {
        String uuid = UUID.randomUUID().toString();
        // With baseUrl B, clientId C and redirectUri R, the result is
        // B?client_id=C&redirect_uri=R&state=<uuid>&response_type=code&utm_source=crgames&utm_campaign=opmw.
        // Values are appended without encoding, and B gets a '?' added, so it is expected to carry
        // no query of its own.
        String loadBaseUrl = baseUrl + "?client_id=" + clientId + "&redirect_uri=" + redirectUri + "&state=" + uuid + "&response_type=code&utm_source=crgames&utm_campaign=opmw";
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loadBaseUrl);
        // The returned redirectUrl extra is later parsed against this same redirectUri.
        bundle.putString("re_intercept", redirectUri);
        bundle.putString("headTitle", ResourceUtil.getString(mContext, "global_lib_view_login_cr_text"));
        // Request code 10021 must match the check in onActivityResult.
        Intent intent = WebViewLoginActivity.createIntent(mContext, com.wellevia.global.login.base.FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10021);
    }

    /**
     * 暂不实现
     */
    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes, and result codes other than cancel and OK, are ignored.
        if (requestCode == 10021) {

            if (resultCode == Activity.RESULT_CANCELED) {//取消登陆
                notifyLoginCancel();
            } else if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String redirectUrl = data.getStringExtra("redirectUrl");
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        // Each missing link in the chain gives its own failure. These are no data,
                        // an empty redirect URL, or no code parameter.
                        Map<String, String> oAuthResult = parseRedirectParams(redirectUrl);
                        String code = oAuthResult.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            notifyLoginSuccess(ThirdLoginResult.createFromThirdCode(code));
                        } else {
                            notifyLoginFail(new Exception("cr code is null"));
                        }
                    } else {
                        notifyLoginFail(new Exception("redirectUrl data is null or empty"));
                    }
                } else {
                    notifyLoginFail(new Exception("Intent data is null"));
                }
            }
        }
    }

    /**
     * Parses only when redirectUri occurs in the URL. Otherwise it returns an empty map, which the
     * caller reports as a missing code.
     */
    private Map<String, String> parseRedirectParams(String redirectUrl) {
        Map<String, String> accessTokenMap = new HashMap<>(16);
        if (redirectUrl.indexOf(redirectUri) != -1) {
            // The cut is taken from the start of the string, so the URL is expected to begin with
            // redirectUri and one separator. With redirectUri "R" and URL "R?code=x&state=y", the
            // cut starts at index 2, giving "code=x&state=y" and the map {code=x, state=y}.
            String data = redirectUrl.substring(redirectUri.length() + 1);
            data = data.trim();
            String[] dataArray = data.split("&");
            for (String s : dataArray) {
                if (s != null) {
                    // The value is everything after the first '=', so "a=b=c" gives "b=c" and
                    // base64 padding stays. Pairs without '=' are dropped, a repeated key keeps
                    // its last value, and values are not URL-decoded.
                    String[] info = s.trim().split("=", 2);
                    if (info.length >= 2) {
                        accessTokenMap.put(info[0], info[1]);
                    }
                }
            }
        }
        // 只记录参数名，不记录授权码
        Logger2.debug("-AuthCrLoginWebPlatformgetOAuthResult = " + accessTokenMap.keySet().toString());
        return accessTokenMap;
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
