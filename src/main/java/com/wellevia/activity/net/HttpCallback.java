package com.wellevia.activity.net;

/**
 * Receives either the result or the error of a request; HttpRequest calls exactly one of the two
 * per request.
 */
public interface HttpCallback<T> {
    void onResponse(T result);

    void onError(Throwable throwable);
}
