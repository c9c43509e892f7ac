/*
 * Base for Apj screens. onInitData copies the Bundle the previous screen filled, using APJHelper
 * keys, into protected fields for subclasses. It then logs them with the token and code masked.
 * Back presses go to the subclass's goBackAndKeep, and subclasses also supply reStoreView.
 */
package com.wellevia.global.core.ui.apj;

import android.os.Bundle;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public abstract class BaseAPJFragment extends BaseLanguageFragment {

    private static final String TAG = "--BaseAPJFragment--";
    protected String userEmail;
    protected String email;
    protected boolean mIsLogin;
    protected String accessToken;
    protected String preVcode; // 之前输入的验证码
    protected String newEmail;
    /**
     * Holds one of the APJHelper.APJ_VERIFY_MODE_* values. It is 0 when the key is missing,
     * because getInt defaults to 0.
     */
    protected int verifyMode; // 验证码页面的进入模式

    @Override
    protected void onInitData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            verifyMode = arguments.getInt(APJHelper.KEY_VERIFY_MODE);
            userEmail = arguments.getString(APJHelper.KEY_VERIFY_USER_EMAIL);
            email = arguments.getString(APJHelper.KEY_APJ_EMAIL);
            // Defaults to true when the flag is absent, so a missing flag means login rather than
            // bind. The key string matches the one FragmentAPJLoginMain reads.
            mIsLogin = arguments.getBoolean("fragment_phone_is_login", true);
            accessToken = arguments.getString(APJHelper.KEY_APJ_TOKEN);
            preVcode = arguments.getString(APJHelper.KEY_APJ_VCODE);
            newEmail = arguments.getString(APJHelper.KEY_APJ_KEEP_NEW_EMAIL);
            printAPJData();
        } else {
            // The fields keep their Java defaults here, so mIsLogin is false, unlike the true
            // default used when a Bundle exists.
            Logger2.error(TAG + " bundle is empty invalid status");
        }
    }

    abstract void reStoreView();

    /**
     * Only presence is logged for the token and previous code: "***" when set, null when not.
     */
    protected void printAPJData() {
        final StringBuilder stringBuilder = new StringBuilder();
        // 令牌和验证码不写入日志
        stringBuilder.append(" userEmail='")
                .append(userEmail).append('\'')
                .append(", email='")
                .append(email).append('\'')
                .append(", mIsLogin=")
                .append(mIsLogin)
                .append(", accessToken='")
                .append(accessToken == null ? null : "***").append('\'')
                .append(", oldVcode='")
                .append(preVcode == null ? null : "***").append('\'')
                .append(", newEmail='")
                .append(newEmail).append('\'')
                .append(", verifyMode=")
                .append(verifyMode);
        Logger2.debug(TAG + stringBuilder.toString());
    }

    @Override
    public void onBackPressed() {
        goBackAndKeep();
    }

    abstract void goBackAndKeep();
}
