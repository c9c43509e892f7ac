/*
 * Defines the calls every store-specific pay implementation answers: setup, product lookup,
 * clearing a leftover purchase before paying, the payment itself, and forwarding of activity
 * results. The login, new-intent and event hooks default to doing nothing, so only stores that
 * need them override them.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;

import java.util.List;

/**
 * One store's pay flow, as PayAssistPlatform drives it.
 */
public interface IPayManager {

    void init(Activity activity, InitParam initParam);

    default void onLoginSuccess(Activity activity, String uid) {
    }

    void queryProducts(Activity activity, List<String> productIds, boolean isSubscription, IGWSdkAPICallback.ISdkSkuDetailsCallback callback);

    //支付前消耗未完成的订单
    void consumeBeforePay(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback);

    void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    default void handleNewIntent(Intent intent) {
    }

    default void onEvent(Activity activity, String event) {
    }
}
