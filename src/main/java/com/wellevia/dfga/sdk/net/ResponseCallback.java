/*
 * The default onResponse and onFailure forward to onSuccess and onError. An implementer can
 * override the outer pair to step in before results are forwarded.
 */
package com.wellevia.dfga.sdk.net;

/**
 * HttpEngine 的异步回调。HttpEngine 调用 onResponse/onFailure，实现方只需实现 onSuccess/onError。
 * 注意：请求失败时 HttpEngine 先调用 onFailure，随后仍会以 "" 调用 onResponse。
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);

    default void onResponse(T result) {
        onSuccess(result);
    }

    default void onFailure(Throwable throwable) {
        onError(throwable);
    }
}
