/*
 * Groups two callback types for moment calls: fetching the user's moment info and publishing a
 * moment. Each one returns either its result object or an int code with a message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;

/**
 * momentAPI() 的结果回调。
 */
public interface IMomentCallback {

    interface OnGetMomentUserInfoCallback {
        void onSuccess(MomentUserInfo userInfo);

        void onFail(int code, String msg);
    }

    interface OnPublishMomentCallback {
        void onSuccess(MomentPublish moment);

        void onFail(int code, String msg);
    }
}
