/*
 * Abstract base that adds nothing to ResultCallback but a constructor, which hands the context up;
 * subclasses supply all the handling.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.core.api.observer.callback.ResultCallback;

/**
 * Callback of the config request. It is raw: its subclasses take the config as an Object and
 * cast it to GetConfigBean.
 */
public abstract class ConfigCallback extends ResultCallback {

    public ConfigCallback(Context context) {
        super(context);
    }
}
