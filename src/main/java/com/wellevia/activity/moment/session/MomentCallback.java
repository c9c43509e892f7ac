/*
 * Result callback for MomentApi calls: a parsed result, or a code and message.
 */
package com.wellevia.activity.moment.session;

public interface MomentCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
