/*
 * Adapts the moments component, WMGameMoments, to the SDK's IMomentCallback interfaces. Each call
 * forwards its arguments and relays success or failure to the caller's callback, dropping results
 * when the callback is null. No initialization state is tracked here, so calls reach WMGameMoments
 * whether or not init ran.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.open.callback.IMomentCallback;

public class MomentAPI {

    private MomentAPI() {
    }

    public static MomentAPI getInstance() {
        return MomentApiHolder.INSTANCE;
    }

    private static class MomentApiHolder {
        public static final MomentAPI INSTANCE = new MomentAPI();
    }

    /**
     * The user info object and the error code and message pass through unchanged.
     */
    public void getMomentUserInfo(Context context, IMomentCallback.OnGetMomentUserInfoCallback callback) {
        WMGameMoments.getInstance().getUserInfo(context,
                new IGameMomentCallback.UserInfoCallback() {
                    @Override
                    public void onResult(MomentUserInfo momentUserInfo) {
                        if (callback != null) {
                            callback.onSuccess(momentUserInfo);
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Builds a GameMomentConfig with appKey as the secret key; an empty or null serverUrl falls
     * back to the built-in default server address.
     */
    public void init(Context context, String appId, String appKey, String serverUrl) {
        WMGameMoments.getInstance().initGameMoments(context,
                new GameMomentConfig.GameMomentConfigBuilder()
                .setAppId(appId)
                .setSecretKey(appKey)
                .setServerUrl(TextUtils.isEmpty(serverUrl) ? "https://moments.example" : serverUrl)
                .build());
    }

    /**
     * The entity is forwarded as given; the publish result or the error is relayed unchanged.
     */
    public void publishMoment(Context context, MomentEntity entity, IMomentCallback.OnPublishMomentCallback callback) {
        WMGameMoments.getInstance().publishMoment(context, entity,
                new IGameMomentCallback.PublishCallback() {
                    @Override
                    public void success(MomentPublish momentPublish) {
                        if (callback != null) {
                            callback.onSuccess(momentPublish);
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

}
