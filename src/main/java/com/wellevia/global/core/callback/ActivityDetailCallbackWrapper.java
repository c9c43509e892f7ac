/*
 * Wraps an activity-detail callback so that each of its three outcomes first resets the session's
 * GDPR-notified flag through SessionCache. The same arguments are then passed on to the wrapped
 * callback. A null wrapped callback is allowed, and the flag is still reset.
 */
package com.wellevia.global.core.callback;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.session.SessionCache;

/**
 * describe：活动详情回调包装类
 */
public class ActivityDetailCallbackWrapper implements IGlobalSdkAPICallback.IGetActivityDetailCallback {

    private IGlobalSdkAPICallback.IGetActivityDetailCallback callback;

    public ActivityDetailCallbackWrapper(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onJsAction(String msg) {
        markActivityPageClosed();
        if (callback != null) {
            callback.onJsAction(msg);
        }
    }

    @Override
    public void onWebClose() {
        markActivityPageClosed();
        if (callback != null) {
            callback.onWebClose();
        }    }

    @Override
    public void onFail(int error, String msg) {
        markActivityPageClosed();
        if (callback != null) {
            callback.onFail(error, msg);
        }
    }

    /**
     * 标记活动详情页已关闭，重置GDPR通知状态
     */
    private void markActivityPageClosed() {
        // Runs before forwarding, so the wrapped callback already sees the flag as false.
        SessionCache.getInstance().setGdprNotified(false);
    }

}
