/*
 * Generic single-method callback that hands one result of type T back to its caller.
 */
package com.wellevia.dfga.sdk;

/**
 * 通用结果回调
 */
public interface IDfgaCommonCallback<T> {
    void onCallback(T result);
}
