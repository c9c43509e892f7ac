/*
 * Holds one pay request's parameters until its product query answers, then starts the purchase. On
 * query failure it forwards the error code to the pay callback. On success it builds the order
 * JSON, picks the product whose id matches the requested one and launches the purchase with a
 * PurchaseCallback that wraps this object. If no product matches, it fails with code 40003
 * instead.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.util.GatewayLog;

import java.util.List;

class PayQueryCallback implements IGWSdkAPICallback.ISdkSkuDetailsCallback {
    final OneStorePayHelper payHelper;
    final String submitOrderId;
    final String productId;
    final IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback;
    final Context context;
    final String developerPayload;

    PayQueryCallback(OneStorePayHelper payHelper, String submitOrderId, String productId, IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback, Context context, String developerPayload) {
        this.payHelper = payHelper;
        this.submitOrderId = submitOrderId;
        this.productId = productId;
        this.iSdkPayCallback = iSdkPayCallback;
        this.context = context;
        this.developerPayload = developerPayload;
    }

    @Override
    public void onQueryFailure(int i) {
        GatewayLog.log("--OneStorePayHelper--pay query :error code  is " + i);
        iSdkPayCallback.onPayFailure(i);
    }

    @Override
    public void onQuerySuccess(List<Product> productList) {
        // Built before the product search, so it is ready whichever product is chosen.
        String orderInfo = payHelper.buildSubmitOrderJson(submitOrderId);
        Product toBeBillingProduct = null;
        // The loop does not stop at the first match, so among duplicate ids the last one is
        // billed.
        for (Product product : productList) {
            if (product.getProductId().equals(productId)) {
                toBeBillingProduct = product;
            }
        }
        if (toBeBillingProduct == null) {
            GatewayLog.log("--OneStorePayHelper--pay query :toBeBillingProduct is null");
            // The requested id was not among the returned products, so fixed code 40003 is
            // reported and no purchase starts.
            iSdkPayCallback.onPayFailure(40003);
            return;
        }
        // Passes this object to PurchaseCallback so the purchase result can reach the request data
        // stored in these fields.
        OneStoreClient.getInstance().launchPurchase(context, toBeBillingProduct, orderInfo, new PurchaseCallback(this));
    }
}
