/*
 * Passes the Context to HttpCallback and also keeps it in mContext, so subclasses can reach it
 * directly.
 */
package com.wellevia.global.core.api.observer.callback;

import android.content.Context;

import com.wellevia.global.base.net.callback.HttpCallback;

/**
 * Callback of one server call: the result or the error code comes back on the main thread.
 * Subclasses give the tag their request is registered under, and handle onSuccess/onError.
 */
public abstract class ResultCallback<T> extends HttpCallback<T> {

    /**
     * A strong reference, held for as long as the callback lives.
     */
    protected Context mContext;

    public ResultCallback(Context context) {
        super(context);
        this.mContext = context;
    }
}
