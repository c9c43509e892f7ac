/*
 * Groups the three result interfaces the pay SDK reports through: product lookup, consuming an
 * owned purchase, and a purchase flow. Each failure carries only an integer code.
 */
package com.wellevia.gateway.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;

import java.util.List;

/**
 * Callbacks of the gateway pay SDK.
 */
public interface IGWSdkAPICallback {

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFailure(int code);
    }

    interface ISdkConsumeCallback {
        //没有待消耗的订单
        void onNoConsume();

        void onConsumeSuccess();

        void onConsumeFailure(int code);
    }

    interface ISdkPayCallback {
        /**
         * In the OneStore flow this fires only after the purchase has been consumed, with the
         * submit order id kept by PayQueryCallback.
         */
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        void onPayFailure(int code);

        void onPayCancel();
    }
}
