/*
 * Generic async result that delivers either onSuccess with a value or onFailure with a code and a
 * message.
 */
package com.wellevia.gateway.core.pay;

public interface ProductQueryCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String error);
}
