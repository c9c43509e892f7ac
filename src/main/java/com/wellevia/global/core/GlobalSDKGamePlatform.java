/*
 * Exposes the account operations that a game calls when it draws its own screens, through one
 * shared instance. Each method forwards its arguments to the matching static GameAccountApi method
 * inside runOnUiThread. A call made on the UI thread therefore runs before the method returns,
 * while a call from another thread is queued and the method returns at once. The class keeps no
 * state of its own and hands every callback on unchanged.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.account.GameAccountApi;

/**
 * SDK 非UI调用入口（游戏自绘界面时使用）
 */

public final class GlobalSDKGamePlatform extends GlobalSDKPlatform {
    /**
     * 构造函数私有化
     */
    private GlobalSDKGamePlatform() {
    }

    /**
     * Returns the object built when SingletonHolder is first loaded, so creation happens on the
     * first call and every caller shares that one instance.
     */
    public static GlobalSDKGamePlatform getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Every Context parameter is cast to Activity, so an Application or Service context throws
     * ClassCastException before anything is queued.
     */
    public void getDeviceTokens(final Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, and the callback goes to GameAccountApi as it is, with no
                // wrapper to switch threads.
                GameAccountApi.getDeviceTokens(context, callback);
            }
        });
    }

    /**
     * Takes no callback and passes true as the last argument, as loginByGame and thirdLoginByGame
     * also do.
     */
    public void guestLoginByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.guestLoginByGame(context, true);
            }
        });
    }

    /**
     * The strings are forwarded in the same order, openid, accessToken then accountType, followed
     * by true; swapping two of them at a call site still compiles but sends the wrong values.
     */
    public void loginByGame(final Context context, final String openid, final String accessToken, final String accountType) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.loginByGame(context, openid, accessToken, accountType, true);
            }
        });
    }

    /**
     * Here true is placed between token and callback, so the forwarded argument list is not the
     * same as this method's own parameter list.
     */
    public void newGuestLoginByGame(final Context context, final String uid, final String token, final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.newGuestLoginByGame(context, uid, token, true, callback);
            }
        });
    }

    /**
     * Forwards only the context, with neither a flag nor a callback.
     */
    public void loginByMobilePhone(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.loginByMobilePhone(context);
            }
        });
    }

    public void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.bindMobilePhone(context, callback);
            }
        });
    }

    public void thirdLoginByGame(final Context context, final String thirdPartyType) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.thirdLoginByGame(context, thirdPartyType, true);
            }
        });
    }

    /**
     * Keeps the order of this method's own parameters and inserts true just before the callback.
     */
    public void bindThirdByGame(final Context context, final String openid, final String accessToken, final String thirdPartyType, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.bindThirdByGame(context, openid, accessToken, thirdPartyType, true, callback);
            }
        });
    }

    /**
     * Unlike bindThirdByGame, the unbind forward passes no true flag, so the two calls do not
     * share one GameAccountApi signature.
     */
    public void unBindThirdByGame(final Context context, final String openid, final String accessToken, final String thirdPartyType, final IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.unBindThirdByGame(context, openid, accessToken, thirdPartyType, callback);
            }
        });
    }

    /**
     * The callback is typed ICommonCallBack<Object>, so its result reaches the game only as a
     * plain Object.
     */
    public void deleteGuestToUnBind(final Context context, final String openid, final String accessToken, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.deleteGuestToUnBind(context, openid, accessToken, callback);
            }
        });
    }

    public void checkThirdUserByGame(final Context context, final String thirdPartyType, final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.checkThirdUserByGame(context, thirdPartyType, true, callback);
            }
        });
    }

    /**
     * openTermsByGame and openPrivacyTipsByGame both forward without a flag, and only the privacy
     * one takes a callback.
     */
    public void openTermsByGame(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.openTermsByGame(context);
            }
        });
    }

    public void openPrivacyTipsByGame(final Context context, final IGlobalSdkAPICallback.IPrivacyCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.openPrivacyTipsByGame(context, callback);
            }
        });
    }

    public void deleteAccountByGame(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.deleteAccountByGame(context, callback);
            }
        });
    }

    /**
     * serverId and role are forwarded as given, because this class performs no null or empty
     * check.
     */
    public void createShareCode(final Context context, final String serverId, final String role, final IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.createShareCode(context, serverId, role, callback);
            }
        });
    }

    public void getShareCode(final Context context, final IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.getShareCode(context, callback);
            }
        });
    }

    /**
     * Takes the share code text and no callback.
     */
    public void loginByShareCode(final Context context, final String shareCodeStr) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.loginByShareCode(context, shareCodeStr);
            }
        });
    }

    /**
     * The public name writes QR in capitals while the forward calls scanQrCode, so search for both
     * spellings when tracing it.
     */
    public void scanQRCode(final Context context, final IGlobalSdkAPICallback.IQrScanResultCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.scanQrCode(context, callback);
            }
        });
    }

    public void invalidateShareCode(final Context context, final IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.invalidateShareCode(context, callback);
            }
        });
    }

    /**
     * The callback here is ICommonCallBack<Integer>, whereas activeNoUIUserActivate takes an
     * IActivateCodeCallback.
     */
    public void activeNoUICheckUser(final Context context, final String cdk, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.activeNoUICheckUser(context, cdk, callback);
            }
        });
    }

    /**
     * Declared with Activity rather than Context, so this is the one method that needs no cast; a
     * wrong context type is caught at compile time.
     */
    public void activeNoUIUserActivate(final Activity context, final String cdk, final IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameAccountApi.activeNoUIUserActivate(context, cdk, callback);
            }
        });
    }

    private static class SingletonHolder {
        /**
         * Class initialization of the holder creates the instance once, and the JVM makes it
         * visible to all threads without explicit locking.
         */
        private static GlobalSDKGamePlatform instance = new GlobalSDKGamePlatform();
    }
}
