/*
 * Signs the user in through the Facebook SDK and turns the resulting access token plus a Graph
 * "me" profile into a ThirdLoginResult. initThird registers one callback with the shared
 * LoginManager, which sends success to handleLoginSuccess and cancel or error straight to the
 * inherited callback. thirdLogin either reuses an unexpired current token or starts an SDK login,
 * whose outcome arrives only if the host activity forwards results through onActivityResult. Both
 * paths meet in requestUserInfo, which shows a loading dialog held in a field; handleUserInfo or
 * the null-response branch dismisses it before reporting.
 */
package com.wellevia.global.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.wellevia.global.base.utils.DialogUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ThreadUtils;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPlatform extends ThirdLoginBase {

    /**
     * Created once in initThird; until then onActivityResult forwards nothing, so initThird must
     * run before a login result can reach the registered callback.
     */
    private CallbackManager callbackManager;
    /**
     * Set when requestUserInfo starts and dismissed in both outcomes of the Graph request.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initThird() {
        // The null check keeps the callback from being registered with the LoginManager singleton
        // more than once per instance.
        if (callbackManager == null) {
            FacebookSdk.setExecutor(ThreadUtils.getExecutor());
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            handleLoginSuccess(loginResult);
                        }

                        @Override
                        public void onCancel() {
                            Logger2.error("FacebookLoginPlatform---facebook login onCancel.");
                            mThirdLoginCallback.onLoginCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Logger2.error("FacebookLoginPlatform---facebook login onError: "
                                    + error.toString());
                            mThirdLoginCallback.onLoginFail(error);
                        }
                    });
        }
    }

    @Override
    protected boolean checkConfig() {
        // Facebook needs no runtime config from this class, so the platform always counts as
        // configured.
        return true;
    }

    @Override
    protected void thirdLogin() {
        // 判断当前是否已经登录过
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A cached token that has not expired skips the login screen and goes straight to the
        // profile fetch. A null or expired token starts a fresh login, and its outcome comes back
        // through the callback registered in initThird.
        if (token != null && !token.isExpired()) {
            Logger2.info("FacebookLoginPlatform---startLogin accessToken");
            requestUserInfo(token);
        } else {
            // mContext must be an Activity for this cast; only public profile and email read
            // permissions are requested.
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext,
                    Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Every result is handed over, and the CallbackManager picks out the Facebook login
            // result from it.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void logout() {
        // Clears the SDK's current access token, so the next thirdLogin goes through the login
        // screen again instead of the cached-token path.
        LoginManager.getInstance().logOut();
    }

    private void handleLoginSuccess(LoginResult loginResult) {
        // 获取用户信息
        Logger2.info("FacebookLoginPlatform---facebook login onSuccess");
        // Joins the same profile fetch that thirdLogin uses for a cached token.
        requestUserInfo(loginResult.getAccessToken());
    }

    private void requestUserInfo(final AccessToken accessToken) {
        //显示加载提示
        loadingDialog = DialogUtils.showLoadingDialog(mContext);
        // 获取用户信息
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                // A null JSON object means the Graph call gave no user data, so the dialog is
                // closed and the login is reported as failed.
                if (jsonObject != null) {
                    Logger2.info("FacebookLoginPlatform---jsonObject: " + jsonObject.toString());
                    handleUserInfo(accessToken, jsonObject);
                } else {
                    DialogUtils.dismissLoadingDialog(loadingDialog);
                    mThirdLoginCallback.onLoginFail(new RuntimeException("getFBUserInfo jsonObject is null"));
                }
            }
        });
        Bundle bundle = new Bundle();
        // The Graph "me" request returns only the fields asked for here, and these three match the
        // bean read in handleUserInfo.
        bundle.putString("fields", "id, name, email");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }

    private void handleUserInfo(AccessToken accessToken, JSONObject jsonObject) {
        Gson gson = new Gson();
        // Gson maps the JSON text onto the bean, and any field absent from the response, such as a
        // withheld email, is left null.
        FacebookUserInfoBean userInfo = gson.fromJson(jsonObject.toString(), FacebookUserInfoBean.class);

        String fbId = userInfo.getId();
        String fbToken = accessToken.getToken();
        String fbName = userInfo.getName();
        String fbEmail = userInfo.getEmail();
        String fbAvatar = "";
        try {
            // The avatar is built from the user id with a fixed width of 200 and height of 150,
            // not taken from the response.
            URL profile_pic = new URL("https://graph.facebook.com/" + fbId + "/picture?width=200&height=150");
            fbAvatar = profile_pic.toString();
        } catch (MalformedURLException e) {
            Logger2.printException("FacebookLoginPlatform---", e);
        } finally {
            Logger2.info("FacebookLoginPlatform---Facebook User Info: \n"
                    + "fbId: " + fbId
                    + "\nfbName: " + fbName + "\nfbEmail: " + fbEmail
                    + "\nfbAvatar: " + fbAvatar
            );
            DialogUtils.dismissLoadingDialog(loadingDialog);
            // The token passed on is the Facebook access token string, and the last field is left
            // empty.
            ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(fbId, fbToken, fbName, fbEmail, fbAvatar, "");
            mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
        }
    }

}
