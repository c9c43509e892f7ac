/*
 * Runs as the connect listener for a consume request. It lists the owned purchases and passes the
 * first one that matches to OneStorePayHelper.consumeWithLoading, handing over the caller's
 * callback unchanged so the consume result goes straight to the caller. A purchase query error or
 * a connect error goes to onConsumeFailure, and a list with no match goes to onNoConsume.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.ProductQueryCallback;
import com.wellevia.gateway.core.util.GatewayLog;

import java.util.List;

/**
 * Once connected, consumes the first owned purchase of productId (any product when it is empty),
 * or reports that there is nothing to consume.
 */
class ConsumeCallback implements OneStoreClient.ConnectListener {
    private final OneStorePayHelper payHelper;
    private final IGWSdkAPICallback.ISdkConsumeCallback callback;
    private final Context context;
    private final String productId;

    ConsumeCallback(OneStorePayHelper payHelper, IGWSdkAPICallback.ISdkConsumeCallback callback, Context context, String productId) {
        this.payHelper = payHelper;
        this.callback = callback;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public void onConnected() {
        OneStoreClient.getInstance().queryPurchases(context, new ProductQueryCallback<List<OneStoreClient.Purchase>>() {
            @Override
            public void onSuccess(List<OneStoreClient.Purchase> purchases) {
                for (OneStoreClient.Purchase purchase : purchases) {
                    // A null or empty productId matches everything. For owned purchases [A, B]
                    // with productId "", only A is consumed.
                    if (productId == null || productId.isEmpty() || productId.equals(purchase.getProductId())) {
                        payHelper.consumeWithLoading(context, purchase.getPurchaseId(), purchase.getPurchaseToken(), false, callback);
                        // Returning here consumes at most one purchase per call, even when several
                        // purchases match.
                        return;
                    }
                }
                callback.onNoConsume();
            }

            @Override
            public void onFailure(int code, String error) {
                GatewayLog.log("--OneStorePayHelper--query purchases error: " + code + " " + error);
                // A query failure reports through the same method as a consume failure, so the
                // caller can tell them apart only by the code.
                callback.onConsumeFailure(code);
            }
        });
    }

    @Override
    public void onConnectFailure(int code) {
        GatewayLog.log("--OneStorePayHelper--consume connect error: " + code);
        // Connect failures also end at onConsumeFailure, passing on the connect code.
        callback.onConsumeFailure(code);
    }
}
