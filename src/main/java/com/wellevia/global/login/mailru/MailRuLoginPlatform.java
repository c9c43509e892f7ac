/*
 * Drives Mail.ru sign-in. checkConfig loads and decodes the client id and key, thirdLogin opens a
 * web view on the OAuth authorize page under request code 10001, and onActivityResult receives the
 * redirect URL the web view returns. handleRedirectUrl pulls access_token and x_mailru_vid from
 * the URL fragment, builds a signed users.getInfo request, runs it on the shared OkHttp client
 * inside an Observable, and maps the first returned user into a ThirdLoginResult. clientId and
 * clientKey are set by checkConfig and read by the URL and signature builders, so checkConfig has
 * to run first. Results reach the caller through three notify helpers, and each of them does
 * nothing when no callback is set.
 */
package com.wellevia.global.login.mailru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.transformer.NetTransformer;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.http.OkHttpManager;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MailRuLoginPlatform extends ThirdLoginBase{
    /**
     * Decoded app id. It goes into the authorize URL, the users.getInfo query and the signature
     * string.
     */
    private String clientId; // APPId
    private String clientKey; // 用于生成签名

    @Override
    protected void initThird() {

    }

    @Override
    protected boolean checkConfig() {
        // Any exception while reading or decoding the config is caught and turned into false, so
        // it never propagates to the caller.
        try {
            String mailClientId = LoginManager2.getInstance().getThirdAccountConfig().getMailruConfig().getClientId();
            String mailKey = LoginManager2.getInstance().getThirdAccountConfig().getMailruConfig().getAppSecret();

            clientId = StringUtils.decode(mailClientId);
            clientKey = StringUtils.decode(mailKey);
            Logger2.debug("-MailRuLoginPlatformmailRu mailClientId:" + clientId);
            // Both values are required, the id for the URLs and the key for signing; if either one
            // is empty, checkConfig returns false.
            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientKey)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger2.e("-MailRuLoginPlatformmailRu config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void thirdLogin() {
        // response_type=token requests the implicit OAuth flow, so the token comes back in the URL
        // fragment that parseOAuthResult reads.
        String loginUrl = "https://connect.mail.ru/oauth/authorize?client_id=" +
                clientId + "&response_type=token&redirect_uri=https://connect.mail.ru/oauth/success.html";

        Bundle data = new Bundle();
        data.putString("loginLoadUrl", loginUrl);
        data.putString("headTitle", ResourceUtil.getString(mContext, "global_lib_view_login_mail_ru_text"));
        // re_intercept repeats the redirect_uri above, so the page to catch is the same page the
        // authorize step sends the browser to.
        data.putString("re_intercept", "https://connect.mail.ru/oauth/success.html");
        data.putString("pws_intercept", "http://e.mail.ru/cgi-bin/passremind");

        Intent intent = WebViewLoginActivity.createIntent(mContext, FragmentWebViewLogin.class, data);
        ((Activity) mContext).startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel and OK are checked separately. Any other result code under 10001 is ignored, and
        // so is every other request code.
        if (requestCode == 10001 && resultCode == Activity.RESULT_CANCELED) {
            notifyLoginCancel();
        }

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // data is read only for RESULT_OK. An empty or missing redirectUrl is reported as a
            // failure instead of being parsed.
            String redirectUrl = data.getStringExtra("redirectUrl");
            if (TextUtils.isEmpty(redirectUrl)) {
                notifyLoginFail(new Exception("Intent date is null"));
            } else {
                handleRedirectUrl(redirectUrl);
            }
        }
    }

    @Override
    public void logout() {

    }

    private void handleRedirectUrl(String redirectUrl) {
        // A key that is absent from the fragment maps to null, and StringBuilder appends null as
        // the text null in both the URL and the signature.
        Map<String, String> params = parseOAuthResult(redirectUrl);

        // The call is only created here; it runs inside the Observable body, so no request goes
        // out until subscribe.
        Call call = OkHttpManager.getInstance().newCall(buildUserInfoRequest(params));

        Observable.create((ObservableOnSubscribe<MailRuUser>) emitter -> {
            // execute blocks until the response arrives. Observable.create turns anything thrown
            // in this body, such as an IOException, into onError, which ends in notifyLoginFail.
            Response response = call.execute();
            ResponseBody body = response.body();
            if (body != null) {
                // The API returns a JSON array of users, so the body is read as a list and only
                // the first entry is used; a null or empty list counts as an error.
                Type listType = new TypeToken<List<MailRuUser>>() {}.getType();
                List<MailRuUser> result = (List<MailRuUser>) JsonUtils.fromJsonByType(body.string(), listType);
                if (result == null || result.isEmpty()) {
                    emitter.onError(new IOException("json to object result not correct"));
                }
                else {
                    emitter.onNext(result.get(0));
                    emitter.onComplete();
                }
            } else {
                emitter.onError(new IOException("response body is null"));
            }
        })
        .compose(new NetTransformer(mContext).transformer(true))
        .subscribe(new Observer<MailRuUser>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MailRuUser user) {
                handleUser(user);
            }

            @Override
            public void onError(Throwable e) {
                notifyLoginFail(e);
            }

            @Override
            public void onComplete() {
            }

            // The token comes from the redirect params captured by this closure, not from the user
            // record. The fourth and sixth arguments are empty strings.
            private void handleUser(MailRuUser user) {
                ThirdLoginResult result = ThirdLoginResult.create(
                        user.getUid(),
                        params.get("access_token"),
                        user.getNickname(),
                        "",
                        user.getPicUrl(),
                        "");
                notifyLoginSuccess(result);
            }
        });

    }

    /**
     * The query values are appended without URL encoding. The sig is computed from the same
     * app_id, format, method, secure and session_key values, so changing any of them here means
     * changing buildSignature too.
     */
    private Request buildUserInfoRequest(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.appsmail.ru/platform/api?method=users.getInfo&app_id=")
                .append(clientId)
                .append("&")
                .append("session_key=").append(map.get("access_token")).append("&")
                .append("sig=").append(buildSignature(map.get("access_token"), map.get("x_mailru_vid"))).append("&")
                .append("secure=").append("0").append("&")
                .append("format=").append("json");

        return new Request.Builder().get().url(builder.toString()).build();
    }

    /**
     * 在用户最后跳转到指定url链接的时候，原OAuth逻辑会把具体信息放在Url链接中
     */
    private Map<String, String> parseOAuthResult(String redirectUrl) {
        // Reads the fragment as key=value pairs split on "&". Example:
        // "...#access_token=abc&x_mailru_vid=42" gives {access_token=abc, x_mailru_vid=42}. A pair
        // without "=" is dropped. For "a=b=c" the value is "b=c", so base64 padding stays. A later
        // duplicate overwrites an earlier one. Values are not URL-decoded.
        Map<String, String> result = new HashMap<>(16);

        int index = redirectUrl.indexOf("#");
        if (index != -1) { // 标记符号存在，有数据
            String content = redirectUrl.substring(index +1).trim();
            String[] keyValuePair = content.split("&");

            for (String pair : keyValuePair) {
                if (pair == null)
                    continue;

                String[] keyValue = pair.trim().split("=", 2);
                if (keyValue.length >= 2)
                    result.put(keyValue[0], keyValue[1]);
            }
        }
        Logger2.debug("-MailRuLoginPlatformgetOAuthResult = " + result.keySet().toString());
        return result;
    }

    /**
     * The parameters are joined as name=value with no separators, in alphabetical order by name.
     * Example: vid 42, app id 7, token abc and key k give
     * 42app_id=7format=jsonmethod=users.getInfosecure=0session_key=abck, which is then passed to
     * StringUtils.sign.
     */
    private String buildSignature(String accessToken, String vid) {
        StringBuilder builder = new StringBuilder();

        // vid, then the request parameters, then the client key
        builder.append(vid);
        builder
                .append("app_id=").append(clientId)
                .append("format=").append("json")
                .append("method=").append("users.getInfo")
                .append("secure=").append("0")
                .append("session_key=").append(accessToken)
                .append(clientKey);

        return StringUtils.sign(builder.toString());
    }

    /**
     * All three notify helpers check for a null callback, so a login run with no callback set
     * drops its outcome silently.
     */
    private void notifyLoginSuccess(ThirdLoginResult result) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginSuccess(result);
        }
    }

    private void notifyLoginFail(Throwable e) {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginFail(e);
        }
    }

    private void notifyLoginCancel() {
        if (mThirdLoginCallback != null) {
            mThirdLoginCallback.onLoginCancel();
        }
    }

}
