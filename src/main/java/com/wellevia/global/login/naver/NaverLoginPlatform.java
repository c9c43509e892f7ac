/*
 * Signs a user in with Naver and turns the outcome into a ThirdLoginResult for the shared
 * third-party login flow. checkConfig reads the client id and secret from LoginManager2's account
 * config. initThird initializes the Naver SDK with them and builds one OAuth callback, and
 * thirdLogin starts authentication with that callback. A successful authentication fetches the
 * user's profile using the SDK's access token and checks the response. It then reports success,
 * failure or cancel through mThirdLoginCallback, with a loading dialog shown during the profile
 * request. checkConfig has to run before initThird, because it is the only place that assigns the
 * credentials.
 */
package com.wellevia.global.login.naver;

import android.content.Intent;
import android.text.TextUtils;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfile;
import com.navercorp.nid.profile.data.NidProfileResponse;
import com.wellevia.global.base.utils.ServiceInitializer;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.DialogUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

public class NaverLoginPlatform extends ThirdLoginBase {

    /**
     * Built in initThird and passed to authenticate, so thirdLogin needs initThird to have run
     * first.
     */
    private OAuthLoginCallback loginCallback;
    private String clientId;
    private String clientSecret;
    /**
     * Set each time a profile request starts, and dismissed by whichever callback path ends that
     * request.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initThird() {
        NaverIdLoginSDK.INSTANCE.initialize(mContext, clientId, clientSecret, ServiceInitializer.getDeviceId(mContext));
        // Each initThird call creates a new callback that replaces the previous one.
        loginCallback = new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                // The token is read from the SDK's stored state rather than from the callback, and
                // is carried through so it can be returned with the profile.
                String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();
                fetchUserProfile(accessToken);
            }

            @Override
            public void onFailure(int i, String s) {
                // The error is read back from the SDK's last-error state; the int and String
                // passed to this method are not used here.
                String errorCode = NaverIdLoginSDK.INSTANCE.getLastErrorCode().getCode();
                String errorDesc = NaverIdLoginSDK.INSTANCE.getLastErrorDescription();

                // Only the SDK's user-cancel code becomes a cancel. Any other code becomes a
                // failure with the message "code:description", so code "X" with description "Y"
                // gives "X:Y".
                if (NidOAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(new Exception(errorCode + ":" + errorDesc));
                }
            }

            @Override
            public void onError(int i, String s) {
                Logger2.error("-----NaverLoginPlatform------OAuthLoginCallback onError: i=" + i + ", s=" + s);
                // Errors take the same path as failures, so a cancel reported through onError is
                // still treated as a cancel.
                onFailure(i, s);
            }
        };
    }

    @Override
    protected void thirdLogin() {
        // The SDK state is logged for diagnosis only; authentication starts whatever the state is.
        Logger2.info("-----NaverLoginPlatform------naver state:" + NaverIdLoginSDK.INSTANCE.getState());
        //登录
        NaverIdLoginSDK.INSTANCE.authenticate(mContext, loginCallback);
    }

    @Override
    public void logout() {
        //登出
        NaverIdLoginSDK.INSTANCE.logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected boolean checkConfig() {
        boolean naverConfigIsOk = false;
        try {
            // A null anywhere along this getter chain throws and lands in the catch below, which
            // leaves the result false.
            String configClientId = LoginManager2.getInstance().getThirdAccountConfig().getNaverConfig().getClientId();
            String configSecret = LoginManager2.getInstance().getThirdAccountConfig().getNaverConfig().getAppSecret();
            this.clientId = StringUtils.safeString(configClientId);
            this.clientSecret = StringUtils.safeString(configSecret);
            // The secret is masked in the log; only the client id is printed.
            Logger2.info("-----NaverLoginPlatform------naver login naverClientId:" + this.clientId + " naverSecret:***");
            // Both values must be non-empty after StringUtils.safeString for the check to pass.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
                naverConfigIsOk = true;
            }
        } catch (Exception e) {
            Logger2.error("-----NaverLoginPlatform------naver login config error:" + e.toString());
        }
        return naverConfigIsOk;
    }

    private void fetchUserProfile(final String accessToken) {
        // Shown before the request; every callback path below dismisses it.
        loadingDialog = DialogUtils.showLoadingDialog(mContext);
        // The token is not passed to callProfileApi; accessToken is used here only to build the
        // result.
        new NidOAuthLogin().callProfileApi(new NidProfileCallback<NidProfileResponse>() {
            @Override
            public void onSuccess(NidProfileResponse nidProfileResponse) {
                handleProfileResponse(nidProfileResponse);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors reuse onFailure, so both report a failure carrying the message and
                // dismiss the dialog.
                onFailure(errorCode, message);
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                Logger2.error("-----NaverLoginPlatform------getNaverUserInfo onFailure:i=" + httpStatus + ",s=" + message);
                mThirdLoginCallback.onLoginFail(new Exception(message));
                DialogUtils.dismissLoadingDialog(loadingDialog);
            }

            private void handleProfileResponse(final NidProfileResponse nidProfileResponse) {
                String failMsg = null;
                // A response is accepted only when it is non-null, its result code is "00", its
                // message is "success" and it has a profile; any one mismatch fails the login.
                if (nidProfileResponse == null || !"00".equals(nidProfileResponse.getResultCode()) || !"success".equals(nidProfileResponse.getMessage()) || nidProfileResponse.getProfile() == null) {
                    if (nidProfileResponse == null) {
                        failMsg = "naver nidProfileResponse is null";
                    } else {
                        // A response with code "00" and message "success" but no profile still
                        // fails here, with the message "00:success".
                        failMsg = nidProfileResponse.getResultCode() + ":" + nidProfileResponse.getMessage();
                    }
                    mThirdLoginCallback.onLoginFail(new Exception(failMsg));
                    if (nidProfileResponse != null) {
                        Logger2.error("-----NaverLoginPlatform------callProfileApi UserInfoResponseBean error:" + nidProfileResponse.toString());
                    }
                    Logger2.error("-----NaverLoginPlatform------callProfileApi:" + failMsg);
                } else {
                    Logger2.info("-----NaverLoginPlatform------" + nidProfileResponse.toString());
                    NidProfile profile = nidProfileResponse.getProfile();
                    String naverId = profile.getId();
                    String naverNickName = profile.getNickname();
                    String naverEmail = profile.getEmail();
                    String naverAvatar = profile.getProfileImage();
                    // The access token is masked in this log, while the profile fields are
                    // printed.
                    Logger2.info("-----NaverLoginPlatform------Naver User Info: \n" + "naverId: " + naverId + "\n"
                            + "naverToken: ***" + "\n" + "naverNickName: " + naverNickName + "\n" + "naverEmail: "
                            + naverEmail + "\n" + "naverAvatar: " + naverAvatar);

                    // The OAuth access token is passed alongside the profile values, and the last
                    // argument is always an empty string.
                    final ThirdLoginResult thirdLoginResult = ThirdLoginResult.create(
                            naverId,
                            accessToken,
                            naverNickName,
                            naverEmail,
                            naverAvatar,
                            ""
                    );
                    mThirdLoginCallback.onLoginSuccess(thirdLoginResult);
                }

                // Reached after both branches, so the dialog closes both on success and on a
                // rejected response.
                DialogUtils.dismissLoadingDialog(loadingDialog);
            }
        });

    }

}
