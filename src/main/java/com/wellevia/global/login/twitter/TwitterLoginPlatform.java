/*
 * Runs Twitter sign-in through a web page rather than an SDK. checkConfig decodes the key, secret
 * and login page URL and takes the callback URL from the user identifier. thirdLogin loads that
 * page with encrypted params and host values under request code 10004, and onActivityResult turns
 * the returned redirect URL into a ThirdLoginResult. The redirect's query string already carries
 * thirdId, accessToken and thirdName, so no further network request is made. callbackUrl goes both
 * into the encrypted params and into the intercept setting, so checkConfig has to run before
 * thirdLogin.
 */
package com.wellevia.global.login.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginPlatform extends ThirdLoginBase {

    private String consumerKey;
    private String consumerSecret;
    private String loginUrl;
    /**
     * Set in checkConfig from getUserIdentifier. Because the same value goes into the params JSON
     * and into re_intercept, the two always match for one login.
     */
    public String callbackUrl;
    /**
     * Key passed to StringUtils.encrypt for both the params value and the host value.
     */
    private final String encryptKey = "ENCRYPT_KEY_PLACEHOLDER";

    @Override
    protected void initThird() {

    }

    @Override
    protected boolean checkConfig() {
        try {
            String twitterKey = LoginManager2.getInstance().getThirdAccountConfig().getTwitterConfig().getAppKey();
            String twitterSecret = LoginManager2.getInstance().getThirdAccountConfig().getTwitterConfig().getAppSecret();
            String twitterLoginUrl = LoginManager2.getInstance().getThirdAccountConfig().getTwitterConfig().getLoginUrl();

            consumerKey = StringUtils.decode(twitterKey);
            consumerSecret = StringUtils.decode(twitterSecret);
            loginUrl = StringUtils.decode(twitterLoginUrl);
            callbackUrl = LoginManager2.getInstance().getUserIdentifier();
            Logger2.debug("-----TwitterPlatform-----twitter" + " twitterKey:" + consumerKey + " twitterLoginUrl:" + loginUrl);
            // Only the key, secret and login URL are required; an empty callbackUrl still passes.
            return !(TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret) || TextUtils
                    .isEmpty(loginUrl));

        } catch (Exception e){
            Logger2.e("-----TwitterPlatform-----twitter" + " config error" + e.toString());
            return false;
        }
    }

    @Override
    protected void thirdLogin() {
        String password = LoginManager2.getInstance().getLoginSource();
        // The value from getLoginSource is encrypted and sent as the host parameter.
        String encryptParam = StringUtils.encrypt(password, encryptKey);
        // Neither encrypted value is URL-encoded before the join. A loginUrl L gives
        // L?params=P&host=H, where P comes from buildParams.
        String realLoginUrl = loginUrl + "?params=" + buildParams() + "&host=" + encryptParam;
        //推特集成webView登陆
        Bundle data = new Bundle();
        data.putString("loginLoadUrl", realLoginUrl);
        data.putString("headTitle", ResourceUtil.getString(mContext, "global_lib_view_login_twitter_text"));
        data.putString("re_intercept", callbackUrl);
        Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentWebViewLogin.class, data);
        ((Activity)mContext).startActivityForResult(intent, 10004);
    }


    private String buildParams() {
        // The JSON carries appId from manifest metadata, the string "2" as osType, the package
        // name and callbackUrl, and is then encrypted as a whole.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", MetaDataReader.getMetaData(mContext, "appId"));
            jsonObject.put("osType", "2");
            jsonObject.put("packageName", mContext.getPackageName());
            jsonObject.put("loginUrlSuccess", callbackUrl);

        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so it escapes thirdLogin instead of
            // reaching the login callback.
            throw new RuntimeException(e);
        }
        return StringUtils.encrypt(jsonObject.toString(), encryptKey);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10004 is handled. Any result other than OK or CANCELED fails with the
        // code in the message; for example, RESULT_FIRST_USER gives "twitter resultCode is1".
        if (requestCode == 10004) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mThirdLoginCallback != null) {
                    mThirdLoginCallback.onLoginCancel();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                String redirectUrl = data.getStringExtra("redirectUrl");
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (mThirdLoginCallback != null) {
                        mThirdLoginCallback.onLoginFail(new Exception("Intent date is null"));
                    }
                } else {
                    handleRedirectUrl(redirectUrl);
                }
            } else {
                mThirdLoginCallback.onLoginFail(new Exception("twitter resultCode is" + resultCode));
            }
        }
    }

    private void handleRedirectUrl(String redirectUrl) {
        //解析url
        Map<String, String> params = parseOAuthResult(redirectUrl);
        // Keys are case-sensitive. An absent key yields null in the result and does not cause a
        // failure.
        String thirdId = params.get("thirdId");
        String thirdToken = params.get("accessToken");
        String thirdName = params.get("thirdName");
        Logger2.debug("-----TwitterPlatform-----twitter" + " thirdId:" + thirdId + " thirdName:" + thirdName);
        ThirdLoginResult loginResult = ThirdLoginResult.create(thirdId, thirdToken, thirdName, "", "", "");
        mThirdLoginCallback.onLoginSuccess(loginResult);
    }


    /**
     * Parses like the Mail.ru fragment parser, but reads what follows "?". Pairs without "=" are
     * dropped, the value is everything after the first "=", and values are not URL-decoded.
     */
    private Map<String, String> parseOAuthResult(String redirectUrl) {
        Map<String, String> result = new HashMap<>(16);

        // Uses the first "?", so a redirect with no query string gives an empty map and a result
        // whose id, token and name are all null.
        int index = redirectUrl.indexOf("?");
        if (index != -1) { // 标记符号存在，有数据
            String content = redirectUrl.substring(index + 1).trim();
            String[] keyValuePair = content.split("&");

            for (String pair : keyValuePair) {
                if (pair == null)
                    continue;

                String[] keyValue = pair.trim().split("=", 2);
                if (keyValue.length >= 2)
                    result.put(keyValue[0], keyValue[1]);
            }
        }
        Logger2.debug("-----TwitterPlatform-----getOAuthResult = " + result.keySet().toString());
        return result;
    }
}
