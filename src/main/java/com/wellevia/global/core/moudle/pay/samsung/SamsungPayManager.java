/*
 * Runs Samsung IAP through IapHelper for the gateway. Product details become gateway Products, and
 * an owned item of the same product is consumed before paying. A paid item is consumed before
 * success is reported. No state is kept between calls: each operation reports only through the
 * listener it passes to IapHelper, and every listener checks the ErrorVo code against
 * IAP_ERROR_NONE before reading results.
 */
package com.wellevia.global.core.moudle.pay.samsung;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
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
 * 三星支付: results come back through the IapHelper listeners, not onActivityResult.
 */
public class SamsungPayManager implements IPayManager {
    private final String logTag = "---SamsungPayManager---";

    static class Holder {
        private static final SamsungPayManager INSTANCE = new SamsungPayManager();
    }

    public static SamsungPayManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        Logger2.info(logTag + "init");
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, boolean isSubscription, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // IapHelper takes the ids as one comma-separated string, so ["a", "b"] is sent as "a,b".
        IapHelper.getInstance(activity).getProductsDetails(TextUtils.join(",", productIds), new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productVos) {
                // Any error code other than IAP_ERROR_NONE goes to onQueryFailure, and the product
                // list is not read.
                if (errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    Logger2.error(logTag + "query products error: " + errorVo.getErrorString());
                    callback.onQueryFailure(errorVo.getErrorCode());
                    return;
                }
                List<Product> products = new ArrayList<>();
                for (ProductVo productVo : productVos) {
                    Product product = new Product();
                    product.setProductId(productVo.getItemId());
                    product.setTitle(productVo.getItemName());
                    product.setDesc(productVo.getItemDesc());
                    product.setCurrency(productVo.getCurrencyCode());
                    // price is the numeric item price as text, and symbolPrice is the store's
                    // formatted string.
                    product.setPrice(String.valueOf(productVo.getItemPrice()));
                    product.setSymbolPrice(productVo.getItemPriceString());
                    products.add(product);
                }
                callback.onQuerySuccess(products);
            }
        });
    }

    /**
     * Consumes an owned, unconsumed item of productId left from an earlier payment.
     */
    @Override
    public void consumeBeforePay(final Activity activity, String uid, final String productId, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The owned list is limited to PRODUCT_TYPE_ITEM entries; other product types are not
        // looked at.
        IapHelper.getInstance(activity).getOwnedList(IapHelper.PRODUCT_TYPE_ITEM, new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProducts) {
                if (errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                    callback.onConsumeFailure(errorVo.getErrorCode());
                    return;
                }
                for (OwnedProductVo owned : ownedProducts) {
                    // The first owned entry matching productId is consumed; an empty list or no
                    // match ends in onNoConsume.
                    if (owned.getItemId().equals(productId)) {
                        Logger2.info(logTag + "consume owned purchase " + owned.getPurchaseId());
                        // The owned entry is passed where consume expects a PurchaseVo, since only
                        // its purchase id is used.
                        consume(activity, owned, callback);
                        return;
                    }
                }
                callback.onNoConsume();
            }
        });
    }

    private void consume(Activity activity, PurchaseVo purchaseVo, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // IapHelper consumes by purchase id; the consumed list in the result is not read, and only
        // the error code decides the outcome.
        IapHelper.getInstance(activity).consumePurchasedItems(purchaseVo.getPurchaseId(), new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumed) {
                if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                    callback.onConsumeSuccess();
                } else {
                    callback.onConsumeFailure(errorVo.getErrorCode());
                }
            }
        });
    }

    /**
     * The gateway order id travels as the pass-through parameter; a paid item is consumed before
     * success is reported.
     */
    @Override
    public void pay(final Activity activity, final PayRequestBean payRequestBean, final IGWSdkAPICallback.ISdkPayCallback callback) {
        Logger2.info(logTag + "pay gatewayOrderId=" + payRequestBean.getGatewayOrderId());
        IapHelper.getInstance(activity).startPayment(payRequestBean.getProductId(), payRequestBean.getGatewayOrderId(), new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                // Cancellation is tested before the general error check, so a player cancel
                // becomes onPayCancel rather than a failure.
                if (errorVo.getErrorCode() == IapHelper.IAP_PAYMENT_IS_CANCELED) {
                    callback.onPayCancel();
                    return;
                }
                // A missing purchase is treated as failure even without an error, so consume never
                // receives null.
                if (errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE || purchaseVo == null) {
                    Logger2.error(logTag + "pay error: " + errorVo.getErrorString());
                    callback.onPayFailure(errorVo.getErrorCode());
                    return;
                }
                // Receipt data is captured before consuming so it can go into the success report.
                final PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(purchaseVo.getJsonString());
                purchaseInfo.setReceiptSignature(purchaseVo.getPurchaseId());
                // Success is reported only after consumption succeeds, and a consume error becomes
                // a pay failure with that code; consume never calls onNoConsume.
                consume(activity, purchaseVo, new IGWSdkAPICallback.ISdkConsumeCallback() {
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
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
