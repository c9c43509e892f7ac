/*
 * Callback contract that delivers either received string data or a failure message.
 */
package com.wellevia.dfga.sdk.callback;

public interface EventListener {
    void onReceive(String data);

    void onFail(String msg);
}
