/*
 * Groups three callback interfaces for asynchronous results. LoginCallback reports plain success,
 * while UserInfoCallback and PublishCallback deliver a result object. Each failure path receives
 * an int code and a message.
 */
package com.wellevia.activity.moment;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

public interface IGameMomentCallback {

    interface LoginCallback {
        void onSuccess();
        void onFailure(int code, String msg);

    }

    interface UserInfoCallback {
        void onResult(MomentUserInfo info);
        void fail(int code, String msg);
    }

    interface PublishCallback {
        void success(MomentPublish moment);

        void fail(int code, String msg);
    }

}
