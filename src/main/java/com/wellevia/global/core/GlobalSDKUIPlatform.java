/*
 * Extends the game-facing facade with login, user center and account switching drawn by the SDK,
 * each posted to the UI thread and passed to UiPlatform. Getting the singleton sets the shared
 * isUiPlatform flag, which makes the inherited logout use "ui_logout" and passes true into payment
 * and activity calls.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.account.UiPlatform;

/**
 * SDK UI 调用入口
 */

public final class GlobalSDKUIPlatform extends GlobalSDKPlatform {
    /**
     * 构造函数私有化
     */
    private GlobalSDKUIPlatform() {
    }

    /**
     * The flag is set to true on every call, before the instance is returned, and this also
     * affects base-class instances because the field is static.
     */
    public static GlobalSDKUIPlatform getInstance() {
        isUiPlatform = true;
        return SingletonHolder.instance;
    }

    /**
     * 官方uc中用户登陆游戏
     *
     * @param activity
     */
    public void loginBySdkView(final Context activity) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // activity must be an Activity, because it is cast before the post.
                UiPlatform.openLogin(activity);
            }
        });
    }

    /**
     * 打开官方用户中心
     *
     * @param activity
     */

    public void openUserCenterBySdkView(final Context activity, final IGlobalSdkAPICallback.IOpenUserCenterCallback
            openUserCenterCallback) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiPlatform.openUserCenter(activity, openUserCenterCallback);
            }
        });
    }


    /**
     * 切换账号
     *
     * @param activity
     */
    public void uiSwitchAccount(final Context activity) {
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiPlatform.switchAccount(activity);
            }
        });
    }

    private static class SingletonHolder {
        /**
         * The JVM initializes the holder class on first access, so the single instance is created
         * lazily and only once.
         */
        private static GlobalSDKUIPlatform instance = new GlobalSDKUIPlatform();
    }


}
