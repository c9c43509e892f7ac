/*
 * Receives OneStore purchase results for a pay flow whose state (helper, context, product id,
 * submit order id and pay callback) lives in PayQueryCallback. A completed purchase becomes a
 * PurchaseInfo and is consumed with loading, and it is reported as paid only after the consume
 * succeeds. A user cancel maps to onPayCancel and every other code to onPayFailure.
 */
package com.wellevia.gateway.core.onestore;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.util.GatewayLog;

/**
 * Ends a OneStore purchase: a paid purchase is consumed, then reported with the submit order id.
 */
class PurchaseCallback implements OneStoreClient.PurchaseListener {
    private final PayQueryCallback query;

    PurchaseCallback(PayQueryCallback query) {
        this.query = query;
    }

    @Override
    public void onPurchased(OneStoreClient.Purchase purchase) {
        // Built before the consume starts so that the success callback below can capture it as
        // final.
        final PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setReceipt(purchase.getOriginalJson());
        purchaseInfo.setReceiptSignature(purchase.getSignature());
        query.payHelper.consumeWithLoading(query.context, purchase.getPurchaseId(), purchase.getPurchaseToken(), true, new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onNoConsume() {
            }

            @Override
            public void onConsumeSuccess() {
                query.iSdkPayCallback.onPaySuccess(query.submitOrderId, purchaseInfo);
            }

            @Override
            public void onConsumeFailure(int code) {
                // A store payment whose consume fails is reported to the game as a pay failure,
                // carrying the consume's code rather than a purchase code.
                query.iSdkPayCallback.onPayFailure(code);
            }
        });
    }

    @Override
    public void onPurchaseFailure(int code) {
        GatewayLog.log("--OneStorePayHelper--purchase " + query.productId + " result: " + code);
        // Only RESULT_USER_CANCELED counts as a cancel; every other code, including unknown ones,
        // is reported as a failure.
        if (code == OneStoreClient.RESULT_USER_CANCELED) {
            query.iSdkPayCallback.onPayCancel();
        } else {
            query.iSdkPayCallback.onPayFailure(code);
        }
    }
}
