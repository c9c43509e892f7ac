/*
 * Signs a user in with Yandex by launching the Yandex auth SDK's login screen and then reading the
 * user's profile over HTTP. thirdLogin starts an activity for result, and the host activity must
 * pass the result back through onActivityResult. That method either extracts the token or, after
 * the default-link settings screen closes, starts the login screen. The token is sent as a bearer
 * header to the Yandex info endpoint on an IO thread, and the parsed YandexUserInfo becomes a
 * ThirdLoginResult on the main thread. mContext is cast to Activity to start these screens, so it
 * must be an Activity.
 */
package com.wellevia.global.login.yandex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.wellevia.global.base.utils.ServiceInitializer;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.DialogUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.observer.BaseObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.http.OkHttpManager;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;
import com.yandex.authsdk.internal.PackageManagerHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

public class YandexLoginPlatform extends ThirdLoginBase {

    /**
     * The query asks for JSON and adds openid identities to the profile.
     */
    private static final String YANDEX_INFO_URL = "https://login.yandex.ru/info?format=json&with_openid_identity=1";
    /**
     * The two request codes only need to differ from each other so that onActivityResult can tell
     * the results apart.
     */
    private static final int REQUEST_CODE = 10001;
    private static final int REQUEST_APP_OPEN_BY_DEFAULT_SETTINGS = 10002;
    private YandexAuthOptions authOptions;
    private YandexAuthSdk authSdk;
    private LoadingDialog loadingDialog;

    @Override
    protected boolean checkConfig() {
        // No local config is needed, so this platform always reports itself as configured.
        return true;
    }

    @Override
    protected void initThird() {
        // The SDK objects are created once and reused; thirdLogin and onActivityResult need them
        // to exist.
        if (authSdk == null) {
            authOptions = new YandexAuthOptions(mContext, true);
            authSdk = new YandexAuthSdk(mContext, authOptions);
        }
    }

    @Override
    protected void thirdLogin() {
        // Android 12及以上且未找到Yandex应用时，若需要域名设置则先打开本应用的默认打开方式设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && new PackageManagerHelper(mContext.getPackageName(), mContext.getPackageManager(), authOptions).findLatestApplication() == null && ServiceInitializer.hasDomainSetting(mContext, authOptions.getClientId())) {
            // Login is not started in this branch; onActivityResult starts it once the settings
            // screen returns with REQUEST_APP_OPEN_BY_DEFAULT_SETTINGS.
            Logger2.info("-----YandexLoginPlatform----- Yandex open verify Domain settings");
            try {
                Intent intent = new Intent("android.settings.APP_OPEN_BY_DEFAULT_SETTINGS", Uri.parse("package:" + mContext.getPackageName()));
                ((Activity) mContext).startActivityForResult(intent, REQUEST_APP_OPEN_BY_DEFAULT_SETTINGS);
            } catch (Exception e) {
                // If the settings screen cannot be opened, the error is logged and the method
                // returns without starting login.
                Logger2.error("-----YandexLoginPlatform-----Yandex open domain settings failed:" + e.toString());
            }
            return;
        }

        // Both arguments are null sets; the casts select the two-Set overload of
        // createLoginIntent.
        Intent yandexAuthIntent = authSdk.createLoginIntent((Set<String>) null, (Set<String>) null);
        ((Activity) mContext).startActivityForResult(yandexAuthIntent, REQUEST_CODE);
    }

    @Override
    public void logout() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login screen's result carries a token, while the settings screen's result only
        // launches the login screen; other request codes are ignored.
        if (requestCode == REQUEST_CODE) {
            try {
                // A null token is reported as a failure rather than a cancel, and an SDK exception
                // is logged and passed on as the failure cause.
                final YandexAuthToken yandexAuthToken = authSdk.extractToken(resultCode, data);
                if (yandexAuthToken != null) {
                    fetchUserInfo(yandexAuthToken.getValue());
                } else {
                    mThirdLoginCallback.onLoginFail(new NullPointerException("yandexAuthToken is null"));
                }
            } catch (YandexAuthException yae) {
                Logger2.printException("-----YandexLoginPlatform-----", yae);
                mThirdLoginCallback.onLoginFail(yae);
            }
        } else if (requestCode == REQUEST_APP_OPEN_BY_DEFAULT_SETTINGS) {
            // The settings screen's result code is not checked, so login starts whatever the user
            // did there.
            Intent yandexAuthIntent = authSdk.createLoginIntent((Set<String>) null, (Set<String>) null);
            ((Activity) mContext).startActivityForResult(yandexAuthIntent, REQUEST_CODE);
        }
    }

    private void fetchUserInfo(final String accessToken) {
        // Shown before the request; both observer callbacks dismiss it.
        loadingDialog = DialogUtils.showLoadingDialog(mContext);
        Observable.create(new ObservableOnSubscribe<YandexUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<YandexUserInfo> emitter) throws Exception {
                // Runs on an IO thread because execute blocks until the response arrives.
                Request userInfoRequest = buildUserInfoRequest(accessToken);
                Response userInfoResponse = OkHttpManager.getInstance().newCall(userInfoRequest).execute();
                // A status outside 2xx or a missing body becomes an IOException carrying the HTTP
                // status message.
                if (userInfoResponse.isSuccessful() && userInfoResponse.body() != null) {
                    final String userInfoString = userInfoResponse.body().string();
                    // The whole body is parsed into YandexUserInfo by JsonUtils.
                    final YandexUserInfo response = JsonUtils.fromJson(userInfoString, YandexUserInfo.class);
                    emitter.onNext(response);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IOException(userInfoResponse.message()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<YandexUserInfo>() {
            // Runs on the main thread, so the login callback and the dialog dismissal happen
            // there.
            @Override
            protected void onSuccess(YandexUserInfo userInfo) {
                final String userId = userInfo.getId();
                final String userName = userInfo.getDisplayName();
                final String email = userInfo.getDefaultEmail();
                // When is_avatar_empty is true the avatar is an empty string; otherwise the
                // default avatar id fills the %s slot, so an id "abc" yields a path containing
                // abc.
                final String avatarUrl = userInfo.isAvatarEmpty() ? "" : String.format("https://avatars.mds.yandex.net/get-yapic/%s/islands-retina-50", userInfo.getDefaultAvatarId());
                // The same token used for the profile request is returned with the profile values,
                // with an empty string as the last argument.
                final ThirdLoginResult result = ThirdLoginResult.create(userId, accessToken, userName, email, avatarUrl, "");
                mThirdLoginCallback.onLoginSuccess(result);
                DialogUtils.dismissLoadingDialog(loadingDialog);
            }

            @Override
            protected void onError(String msg) {
                // The observer's message is wrapped in a plain Exception.
                mThirdLoginCallback.onLoginFail(new Exception(msg));
                DialogUtils.dismissLoadingDialog(loadingDialog);
            }

            @Override
            protected String getTag() {
                return mContext.toString();
            }
        });
    }

    private Request buildUserInfoRequest(String accessToken) {
        // The token goes into the Authorization header as "Bearer " followed by the token, and no
        // other headers are added.
        return new Request.Builder().url(YANDEX_INFO_URL).addHeader("Authorization", "Bearer " + accessToken).build();
    }
}
