/*
 * Runs a web-page login in WebViewLoginActivity and turns the redirect URL it returns into a
 * ThirdLoginResult. checkConfig reads the login URL from the third-party account config.
 * thirdLogin then passes that URL, two intercept prefixes and a localized title in a Bundle and
 * starts the activity with request code 10001. onActivityResult reacts only to that code: it
 * reports a cancel, a failure on an empty redirect, or a success after parsing the query
 * parameters. Every callback call goes through a notify helper that skips a null callback.
 */
package com.wellevia.global.login.infiplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 通关:Infiplay 登录
 */
public class InfiPlayLoginPlatform extends ThirdLoginBase {

    /**
     * Set only by checkConfig, so thirdLogin depends on checkConfig having run and returned true.
     */
    private String loginUrl;

    @Override
    protected void initThird() {

    }

    @Override
    protected boolean checkConfig() {
        // Any exception along the config chain, such as a missing Infiplay section, counts as not
        // configured.
        try {
            loginUrl = StringUtils.normalize(
                    LoginManager2.getInstance().getThirdAccountConfig().getInfiplayConfig().getLoginUrl());
            Logger2.info("---InfiPlayLoginPlatform---InfiPlay loginLoadUrl: " + loginUrl);
            // A null or empty normalized URL fails the config check, so no login is attempted.
            return !TextUtils.isEmpty(loginUrl);
        } catch (Exception e) {
            Logger2.error("---InfiPlayLoginPlatform---infiplay config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void thirdLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", loginUrl);
        bundle.putString("re_intercept", "https://infiplay.com/oauth/callNative");
        bundle.putString("pws_intercept", "https://infiplay.com/");
        bundle.putString("headTitle", ResourceUtil.getString(mContext,"global_lib_view_login_infi_play_text"));
        // Request code 10001 must match the checks in onActivityResult.
        Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentWebViewLogin.class, bundle);
        ((Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with result codes other than canceled and OK, are
        // ignored.
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            String redirectUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(redirectUrl)) {
                // A missing or empty redirectUrl extra is reported as a failure, not a cancel.
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                parseRedirectUrl(redirectUrl);
            }
        }
    }

    private void parseRedirectUrl(String redirectUrl) {
        Map<String, String> splitMap = new HashMap<>(16);
        int startIndex = redirectUrl.indexOf("?");
        // Without a '?' the map stays empty, and success is still reported with null id, token and
        // name.
        if (startIndex != -1) {
            String params = redirectUrl.substring(startIndex + 1).trim();
            String[] splitParams = params.split("&");

            for (String splitParam : splitParams) {
                if (splitParam != null) {
                    // The limit of 2 keeps any further '=' inside the value; for example,
                    // "fauth=a=b" gives key fauth with value "a=b". Pieces without '=' are
                    // dropped, a repeated key keeps its last value, and values are not
                    // URL-decoded.
                    String[] split1 = splitParam.trim().split("=", 2);
                    if (split1.length >= 2) {
                        splitMap.put(split1[0], split1[1]);
                    }
                }
            }
        }

        // The "id" parameter becomes the user id, "fauth" the token and "login" the name; email,
        // avatar and the last field are empty.
        ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(splitMap.get("id")
                , splitMap.get("fauth")
                , splitMap.get("login")
                , "", "", "");
        notifyLoginSuccess(thirdLoginResult);
    }

    private void notifyLoginSuccess(ThirdLoginResult thirdLoginResult) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
        }
    }

    private void notifyLoginFail(Throwable error) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(error);
        }
    }

    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }
}
