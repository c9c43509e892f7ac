/*
 * Signs the user in through the LINE SDK's login activity and converts its result into a
 * ThirdLoginResult. checkConfig reads and stores the channel id, and initThird builds a
 * LineApiClient from it, so checkConfig must run first. thirdLogin starts the SDK login intent
 * with request code 10001, and onActivityResult decodes the returned intent into success, cancel
 * or failure. In this class the client is used only by logout.
 */
package com.wellevia.global.login.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.Arrays;

public class LineLoginPlatform extends ThirdLoginBase {

    /**
     * Filled by checkConfig and read by both initThird and thirdLogin.
     */
    private String channelId;

    /**
     * Stays null if the channel id was empty when initThird ran, and logout then does nothing.
     */
    private LineApiClient apiClient;

    @Override
    protected boolean checkConfig() {
        try {
            channelId = StringUtils.normalize(
                    LoginManager2.getInstance().getThirdAccountConfig().getLineConfig().getChannelId());
            Logger2.info("----LineLoginPlatform----line lineChannelId: " + channelId);
            // A null or empty normalized channel id fails the config check.
            return !TextUtils.isEmpty(channelId);
        } catch (Exception e) {
            Logger2.error("----LineLoginPlatform----line config error:" + e.toString());
            return false;
        }
    }

    @Override
    protected void initThird() {
        //初始化SDK
        if (apiClient == null && !TextUtils.isEmpty(channelId)) {
            LineApiClientBuilder apiClientBuilder =
                    new LineApiClientBuilder(mContext.getApplicationContext(), channelId);
            apiClient = apiClientBuilder.build();
        }
    }

    @Override
    protected void thirdLogin() {
        //创建Intent
        Intent loginIntent =
                LineLoginApi.getLoginIntent(
                        mContext,
                        channelId,
                        new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                                .build());
        //使用startActivityForResult启动Intent
        ((Activity) mContext).startActivityForResult(loginIntent, 10001);
    }

    @Override
    public void logout() {
        if (apiClient != null) {
            apiClient.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String desc;
        String lineId;
        String lineToken;
        String lineName;
        String lineEmail;
        String lineAvatar;
        // Any other request code is reported to the callback as a failure rather than ignored.
        if (requestCode == 10001) {
            // 使用玩家返回处理登录流程的SDK
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // 登录成功
                    LineProfile profile = result.getLineProfile();
                    // Success needs both a profile and a credential; if either is missing, the
                    // SDK's success is reported as a failure.
                    if (profile != null && result.getLineCredential() != null) {
                        lineId = profile.getUserId();
                        lineToken = result.getLineCredential().getAccessToken().getTokenString();
                        // The ID token is optional, and when it is absent both its raw string and
                        // the email become empty strings.
                        String idTokenString = (result.getLineIdToken() == null) ? "" : result.getLineIdToken().getRawString();
                        lineName = profile.getDisplayName();
                        lineEmail = (result.getLineIdToken() == null) ? "" : result.getLineIdToken().getEmail();
                        // A profile without a picture gives an empty avatar string instead of
                        // null.
                        lineAvatar = (profile.getPictureUrl() == null) ? "" : profile.getPictureUrl().toString();
                        Logger2.info("----LineLoginPlatform----Line User Info: \n"
                                + "lineId: " + lineId
                                + "\nlineName: " + lineName + "\nlineEmail: " + lineEmail
                                + "\nlineAvatar: " + lineAvatar);
                        ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(lineId, lineToken, lineName, lineEmail, lineAvatar, "");
                        // The raw ID token is attached through a separate setter because create
                        // takes no argument for it.
                        thirdLoginResult.setLineIdToken(idTokenString);
                        mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
                    } else {
                        desc = "LineProfile is null";
                        mThirdLoginCallback.onLoginFail(new Exception(desc));
                    }
                    break;
                case CANCEL:
                    // 登录流程已被用户取消
                    desc = "LINE Login Canceled by user!!";
                    Logger2.error("----LineLoginPlatform----" + desc);
                    mThirdLoginCallback.onLoginCancel();
                    break;
                // Every response code other than success and cancel ends here, and the SDK's error
                // data text becomes the exception message.
                default:
                    desc = result.getErrorData().toString();
                    // 处理登录失败流程的错误
                    Logger2.error("----LineLoginPlatform----Login FAILED!" + desc);
                    mThirdLoginCallback.onLoginFail(new Exception(desc));
                    break;
            }
        } else {
            desc = "ERROR: Unsupported Request";
            Logger2.error("----LineLoginPlatform----" + desc);
            mThirdLoginCallback.onLoginFail(new Exception(desc));
        }
    }
}
