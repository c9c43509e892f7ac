/*
 * Adds no behaviour of its own; its constructor only hands the Context to ResultCallback.
 */
package com.wellevia.global.core.api.observer.callback;

import android.content.Context;

/**
 * The callback the SDK's screens use for their server calls; it behaves as ResultCallback.
 */
public abstract class ApiCallback<T> extends ResultCallback<T> {

    public ApiCallback(Context context) {
        super(context);
    }
}
