/*
 * Plugs the VK SDK into ThirdLoginBase. checkConfig verifies the app id, and thirdLogin opens the
 * SDK's sign-in from the context Activity. The host must forward onActivityResult here, where
 * VK.onActivityResult parses the result and a VKAuthCallback method reports it to
 * mThirdLoginCallback as success, cancel or failure. initThird does nothing.
 */
package com.wellevia.global.login.vk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import java.util.Collections;

/**
 * VK login: the VK SDK's sign-in screen answers in onActivityResult with the VK user's id and
 * access token, which go on to the third-party login.
 */
public class VkLoginPlatform extends ThirdLoginBase {

    /**
     * The VK SDK reads the game's VK app id from the integer resource com_vk_sdk_AppId.
     */
    @Override
    protected boolean checkConfig() {
        // The value getInt returns is unused; only whether it throws matters, and any exception is
        // treated as a missing id.
        try {
            MetaDataReader.getInt(mContext, "com_vk_sdk_AppId");
            return true;
        } catch (Exception e) {
            Logger2.error("---VkLoginPlatform---com_vk_sdk_AppId is not config");
            return false;
        }
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
        // mContext must be an Activity; the result comes back through onActivityResult.
        VK.login((Activity) mContext, Collections.singletonList(VKScope.EMAIL));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // The numeric user id is turned into a string to serve as the third-party id; the
                // access token and the token's email go along with it.
                String vkId = String.valueOf(token.getUserId());
                Logger2.info("---VkLoginPlatform---vk login onLogin, vkId: " + vkId);
                mThirdLoginCallback.onLoginSuccess(ThirdLoginResult.create(vkId, token.getAccessToken(), "", token.getEmail(), "", ""));
            }

            @Override
            public void onLoginFailed(int errorCode) {
                Logger2.error("---VkLoginPlatform---vk login onLoginFailed: " + errorCode);
                // A user cancel is reported as a cancel rather than a failure; every other code
                // becomes an exception that carries the code.
                if (errorCode == VKAuthCallback.AUTH_CANCELED) {
                    mThirdLoginCallback.onLoginCancel();
                } else {
                    mThirdLoginCallback.onLoginFail(new Exception("vk login failed: " + errorCode));
                }
            }
        });
    }

    @Override
    public void logout() {
        VK.logout();
    }
}
