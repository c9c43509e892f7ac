/*
 * Base callback for the push token update that only logs the outcome. Subclasses override
 * onSuccess or onError to act on it, and the tag ties the request to the context's string form.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.api.observer.callback.ResultCallback;

/**
 * Result of a push token update. Screens extend it to act on the outcome.
 */
public class PushTermsCallback extends ResultCallback<Object> {

    public PushTermsCallback(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onSuccess(Object result) {
        Logger2.info("---PushTermsObserver---update push token success");
    }

    @Override
    protected void onError(int code, String msg) {
        Logger2.error("---PushTermsObserver---update push token failed: " + code + " " + msg);
    }
}
