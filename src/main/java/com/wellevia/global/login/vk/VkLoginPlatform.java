package com.wellevia.global.login.vk;

import android.content.Intent;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

/**
 * VK login. No VK SDK is bundled, so ThirdLoginFactory's check for com.vk.api.sdk.VK normally
 * stops "vk" before this class is built; if it is reached, the login fails at once.
 */
public class VkLoginPlatform extends ThirdLoginBase {

    @Override
    protected boolean checkConfig() {
        Logger2.error("---VkLoginPlatform---vk sdk not available");
        mThirdLoginCallback.onLoginFail(new UnsupportedOperationException("vk sdk not available"));
        return false;
    }

    @Override
    protected void initThird() {
    }

    @Override
    protected void thirdLogin() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void logout() {
    }
}
