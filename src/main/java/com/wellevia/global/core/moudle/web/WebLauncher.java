/*
 * Opens a URL or a survey in the activity SDK. Each call first initialises ActivitySDK with a
 * config carrying the sign info and channel media id, then asks it to show the page. openUrl can
 * route the page's JS actions and close event to the activity detail callback held in
 * SessionCache. openSurvey forwards close and finish to the survey callback it is given.
 */
package com.wellevia.global.core.moudle.web;

import android.app.Activity;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.IActivity;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.session.SessionCache;

/**
 * 用活动 SDK（com.wellevia.activity）打开网页与问卷
 */
public class WebLauncher {

    /**
     * isActivityDetail 为 true 时，网页的 JS 事件和关闭交给 SessionCache 里的活动详情回调。
     */
    public static void openUrl(Activity activity, ActivityConfig.Builder builder, String url, boolean isActivityDetail) {
        // A null builder is replaced with a fresh one, so callers with no extra settings may pass
        // null.
        if (builder == null) {
            builder = new ActivityConfig.Builder();
        }
        if (isActivityDetail) {
            builder.setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                @Override
                public void onJsAction(String event, ResultCallBack callback) {
                    // The callback is read from SessionCache each time an event fires, not when
                    // the page opens. A callback set or cleared later is therefore the one used,
                    // and a null one drops the event.
                    IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback =
                            SessionCache.getInstance().getActivityDetailCallback();
                    if (detailCallback != null) {
                        detailCallback.onJsAction(event);
                    }
                }
            }).setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                @Override
                public void onWebClose() {
                    IGlobalSdkAPICallback.IGetActivityDetailCallback detailCallback =
                            SessionCache.getInstance().getActivityDetailCallback();
                    if (detailCallback != null) {
                        detailCallback.onWebClose();
                    }
                }
            });
        }
        Logger2.info("---WebLauncher--- openUrl " + url);
        IActivity activitySdk = ActivitySDK.getInstance();
        // init is called with the built config before every show call; the listeners set above
        // reach the SDK only inside that config.
        activitySdk.init(activity, withSdkInfo(activity, builder).build());
        activitySdk.showWebViewWithUrl(activity, url);
    }

    public static void openSurvey(Activity activity, String url, final IGlobalSdkAPICallback.ISurveyCallback callback) {
        Logger2.info("---WebLauncher--- openSurvey " + url);
        IActivity activitySdk = ActivitySDK.getInstance();
        // A survey always starts from a fresh builder, so it never carries the activity detail
        // listeners.
        activitySdk.init(activity, withSdkInfo(activity, new ActivityConfig.Builder()).build());
        activitySdk.showSurveyUrl(activity, url, new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                // callback may be null, in which case both close and finish are ignored.
                if (callback != null) {
                    callback.onWebClose();
                }
            }
        }, new ActivitySDK.OnSurveyFinishListener() {
            @Override
            public void onSurveyFinish(String name, String jsonStr) {
                if (callback != null) {
                    callback.onFinish(name, jsonStr);
                }
            }
        });
    }

    /**
     * 活动 SDK 用 appId 与 game_key 签名请求
     */
    private static ActivityConfig.Builder withSdkInfo(Activity activity, ActivityConfig.Builder builder) {
        // Returns the same builder it was given, with the sign info and media id added, so
        // listeners already set by openUrl stay on it. The channel id is turned into a string for
        // setMediaId.
        return builder.addSignInfo(AppConfig2.getInstance().getAppId(), MetaDataReader.getString(activity, "game_key"))
                .setMediaId(String.valueOf(Constant.getChannelId(activity)));
    }
}
