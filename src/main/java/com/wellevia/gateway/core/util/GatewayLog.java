/*
 * Sends gateway messages to Logger2.info behind a fixed prefix.
 */
package com.wellevia.gateway.core.util;

import com.wellevia.global.base.utils.Logger2;

public class GatewayLog {
    public static void log(String msg) {
        Logger2.info("---GatewaySDK---" + msg);
    }
}
