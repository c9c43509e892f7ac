/*
 * Subtype of IOException, so error handling that checks for IOException covers it as well.
 */
package com.wellevia.global.base.net.exception;

import java.io.IOException;

/**
 * 请求时没有可用网络。
 */
public class NetworkDisconnectedException extends IOException {

    public NetworkDisconnectedException(String message) {
        super(message);
    }
}
