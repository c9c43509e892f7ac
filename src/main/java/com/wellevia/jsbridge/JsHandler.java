/*
 * Handles one call's data and answers through the given JsCallback.
 */
package com.wellevia.jsbridge;

/**
 * 处理 JS 调用的 handler，结果经 callback 返回给 JS。
 */
public interface JsHandler {

    void handle(String data, JsCallback callback);
}
