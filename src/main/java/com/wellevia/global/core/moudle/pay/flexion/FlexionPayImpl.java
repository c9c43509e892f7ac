/*
 * Drives Flexion billing for the gateway. Product details are mapped into gateway Product objects,
 * and an owned purchase of the same item is consumed before a new purchase. A successful purchase
 * is also consumed before the pay callback hears of success. Each operation creates a fresh
 * billing service from the given activity and answers only through the callbacks passed in, so the
 * instance keeps no per-payment state.
 */
package com.wellevia.global.core.moudle.pay.flexion;

import android.app.Activity;
import android.content.Intent;

import com.flexionmobile.sdk.Flexion;
import com.flexionmobile.sdk.billing.BillingService;
import com.flexionmobile.sdk.billing.FlexionError;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.Purchase;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Flexion 支付: results come back through the billing service callbacks, not onActivityResult.
 */
public class FlexionPayImpl implements IPayManager {
    private final String logTag = "---FlexionPayImpl---";

    /**
     * Holder idiom: the single instance is built the first time getInstance touches Holder, and
     * class initialization makes that thread-safe.
     */
    static class Holder {
        private static final FlexionPayImpl INSTANCE = new FlexionPayImpl();
    }

    public static FlexionPayImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        Logger2.info(logTag + "init");
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, boolean isSubscription, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        Flexion.createBillingService(activity).getItemDetails(productIds, new BillingService.ItemDetailsCallback() {
            @Override
            public void onSuccess(List<Item> items) {
                List<Product> products = new ArrayList<>();
                for (Item item : items) {
                    Product product = new Product();
                    product.setProductId(item.getId());
                    product.setTitle(item.getTitle());
                    product.setDesc(item.getDescription());
                    product.setCurrency(item.getCurrency());
                    // price is the numeric amount as text, while symbolPrice keeps the store's
                    // formatted price string.
                    product.setPrice(String.valueOf(item.getPriceAmount()));
                    product.setSymbolPrice(item.getPrice());
                    products.add(product);
                }
                callback.onQuerySuccess(products);
            }

            @Override
            public void onError(FlexionError error) {
                Logger2.error(logTag + "query products error: " + error.getMessage());
                callback.onQueryFailure(error.getCode());
            }
        });
    }

    /**
     * Consumes an owned purchase of productId left from an earlier payment.
     */
    @Override
    public void consumeBeforePay(final Activity activity, String uid, final String productId, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        Flexion.createBillingService(activity).getPurchases(new BillingService.PurchasesCallback() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // Only the first owned purchase whose item id matches is consumed; any later
                    // duplicates stay owned.
                    if (purchase.getItemId().equals(productId)) {
                        Logger2.info(logTag + "consume owned purchase " + purchase.getToken());
                        consume(activity, purchase, callback);
                        return;
                    }
                }
                // Reached when nothing of this product is owned, including when the purchase list
                // is empty.
                callback.onNoConsume();
            }

            @Override
            public void onError(FlexionError error) {
                callback.onConsumeFailure(error.getCode());
            }
        });
    }

    private void consume(Activity activity, Purchase purchase, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Consumption is keyed by the purchase token; this path only ever reports success or
        // failure, never onNoConsume.
        Flexion.createBillingService(activity).consumePurchase(purchase.getToken(), new BillingService.ConsumeCallback() {
            @Override
            public void onSuccess() {
                callback.onConsumeSuccess();
            }

            @Override
            public void onError(FlexionError error) {
                callback.onConsumeFailure(error.getCode());
            }
        });
    }

    /**
     * The gateway order id travels as the developer payload; a paid item is consumed before
     * success is reported.
     */
    @Override
    public void pay(final Activity activity, final PayRequestBean payRequestBean, final IGWSdkAPICallback.ISdkPayCallback callback) {
        Logger2.info(logTag + "pay gatewayOrderId=" + payRequestBean.getGatewayOrderId());
        Flexion.createBillingService(activity).buyItem(activity, payRequestBean.getProductId(), payRequestBean.getGatewayOrderId(), new BillingService.BuyItemCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                // Receipt and signature are taken from the purchase before consuming, so they can
                // go into the success report.
                final PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(purchase.getOriginalJson());
                purchaseInfo.setReceiptSignature(purchase.getSignature());
                // If consumption fails, the payment is reported as failed with the consume error
                // code even though buyItem succeeded; success waits for the consume callback.
                consume(activity, purchase, new IGWSdkAPICallback.ISdkConsumeCallback() {
                    // Left empty because consume never calls onNoConsume.
                    @Override
                    public void onNoConsume() {
                    }

                    @Override
                    public void onConsumeSuccess() {
                        callback.onPaySuccess(payRequestBean.getGatewayOrderId(), purchaseInfo);
                    }

                    @Override
                    public void onConsumeFailure(int code) {
                        callback.onPayFailure(code);
                    }
                });
            }

            @Override
            public void onUserCanceled() {
                // Player cancellation is kept apart from errors, so the caller gets onPayCancel
                // rather than a failure code.
                callback.onPayCancel();
            }

            @Override
            public void onError(FlexionError error) {
                Logger2.error(logTag + "pay error: " + error.getMessage());
                callback.onPayFailure(error.getCode());
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
