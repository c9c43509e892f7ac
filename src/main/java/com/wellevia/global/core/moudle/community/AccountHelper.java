/*
 * Wraps CommunityHost for the community screen, gated by a static initialized flag. init reads the
 * Naver settings from LoginManager2's third-party config and starts CommunityHost only when a
 * lounge ID is present. Until that has happened, the open methods only log an error.
 * openCommunityWithType also routes the community's load, unload and menu-code events to the
 * game's callback.
 */
package com.wellevia.global.core.moudle.community;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfig;

import community.CommunityHost;

/**
 * Naver 游戏社区（lounge）。配置来自第三方账号配置的 naverConfig，未配置时不打开。
 */
public class AccountHelper {

    private static boolean initialized;

    public static void init(Activity activity) {
        ThirdAccountConfig config = LoginManager2.getInstance().getThirdAccountConfig();
        ThirdAccountConfig.NaverConfig naver = config == null ? null : config.getNaverConfig();
        // Only the lounge ID is checked; the client ID and app secret are passed on as they are,
        // even if empty.
        if (naver == null || TextUtils.isEmpty(naver.getLoungeId())) {
            Logger2.info("---AccountHelper--- naver community not configured");
            return;
        }
        CommunityHost.init(activity, naver.getLoungeId(), naver.getClientId(), naver.getAppSecret());
        initialized = true;
    }

    public static void openCommunity(Activity activity) {
        if (!initialized) {
            Logger2.error("---AccountHelper--- openCommunity: naver community not configured");
            return;
        }
        // Clears any listener left by an earlier openCommunityWithType, so its callback does not
        // fire for this screen.
        CommunityHost.setListener(null);
        CommunityHost.open(activity, "home");
    }

    public static void openCommunityWithType(Activity activity, int relationType, long topicId,
                                             boolean ignoreMultiAccount,
                                             final IGlobalSdkAPICallback.INaverGameCallBack callback) {
        if (!initialized) {
            Logger2.error("---AccountHelper--- openCommunityWithType: naver community not configured");
            return;
        }
        // A null callback clears the listener instead of installing one.
        CommunityHost.setListener(callback == null ? null : new CommunityHost.Listener() {
            @Override
            public void onLoaded() {
                callback.onSdkDidLoaded();
            }

            @Override
            public void onUnloaded() {
                callback.onSdkDidUnloaded();
            }

            @Override
            public void onMenuCode(String code) {
                callback.onCallInGameMenuCode(code);
            }
        });
        // The route joins relationType and topicId with a slash. For example, 3, 42 and true give
        // "3/42?ignoreMultiAccount".
        CommunityHost.open(activity, relationType + "/" + topicId + (ignoreMultiAccount ? "?ignoreMultiAccount" : ""));
    }

    public static void terminateCommunity() {
        CommunityHost.terminate();
    }
}
