/*
 * Static helpers that tag each step of a OneStore product query with a fixed prefix and pass it to
 * GatewayLog, which adds its own prefix in turn. skus arrives as a single, already-joined string.
 */
package com.wellevia.gateway.core.log;

import android.content.Context;

import com.wellevia.gateway.core.util.GatewayLog;

/**
 * OneStore query steps, written to the gateway log.
 */
public class OneStoreLog {
    public static void logRequestedSkus(Context context, String skus) {
        GatewayLog.log("--OneStore-- requested skus: " + skus);
    }

    public static void logFoundSkus(Context context, String skus) {
        GatewayLog.log("--OneStore-- found skus: " + skus);
    }

    public static void logMissingSkus(Context context, String skus) {
        GatewayLog.log("--OneStore-- missing skus: " + skus);
    }

    public static void logQueryFailure(Context context, String error) {
        GatewayLog.log("--OneStore-- query failure: " + error);
    }
}
