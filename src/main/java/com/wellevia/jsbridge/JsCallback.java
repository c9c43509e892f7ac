/*
 * Result sink whose onCallBack and onResult aliases both forward to onCallback.
 */
package com.wellevia.jsbridge;

/**
 * JS 桥的结果回调。
 */
public interface JsCallback {

    void onCallback(String data);

    default void onCallBack(String data) {
        onCallback(data);
    }

    default void onResult(String data) {
        onCallback(data);
    }
}
