/*
 * Receives either the raw response text or the failure of a request.
 */
package com.wellevia.dfga.sdk.config;

/**
 * 网络回调
 */
public interface ResponseCallback {

  void onSuccess(String response);

  void onError(Throwable throwable);
}
