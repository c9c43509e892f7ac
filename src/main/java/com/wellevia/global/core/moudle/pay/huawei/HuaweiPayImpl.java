/*
 * Runs Huawei IAP for the gateway, treating every product as consumable. Product details are
 * mapped into gateway Products, and an owned purchase of the same product is consumed before
 * paying. pay then launches the store screen, whose result arrives in onActivityResult. Because
 * that result comes through a separate call, pay keeps the callback and gateway order id in fields
 * that onActivityResult reads, and a later pay overwrites them. A successful purchase is consumed
 * first and only then reported as paid.
 */
package com.wellevia.global.core.moudle.pay.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为支付: the pay screen's result comes back in onActivityResult under request code 1002.
 */
public class HuaweiPayImpl implements IPayManager {
    /**
     * Must match the request code the host activity passes to onActivityResult; any other code is
     * ignored there.
     */
    private static final int REQUEST_CODE_PAY = 1002;
    //消耗型商品
    private static final int PRICE_TYPE_CONSUMABLE = 0;
    private final String logTag = "---HuaweiPayImpl---";

    /**
     * Set by pay and read by onActivityResult; only the latest payment is tracked.
     */
    private String gatewayOrderId = "";
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    static class Holder {
        private static final HuaweiPayImpl INSTANCE = new HuaweiPayImpl();
    }

    public static HuaweiPayImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void init(Activity activity, InitParam initParam) {
        Logger2.info(logTag + "init");
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, boolean isSubscription, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        ProductInfoReq req = new ProductInfoReq();
        // Price type 0 limits the query to consumables, the same type used below for owned
        // purchases and payments.
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        req.setProductIds(productIds);
        Iap.getIapClient(activity).obtainProductInfo(req).addOnCompleteListener(new OnCompleteListener<ProductInfoResult>() {
            @Override
            public void onComplete(Task<ProductInfoResult> task) {
                if (!task.isSuccessful()) {
                    callback.onQueryFailure(errorCode(task.getException()));
                    return;
                }
                List<Product> products = new ArrayList<>();
                for (ProductInfo info : task.getResult().getProductInfoList()) {
                    Product product = new Product();
                    product.setProductId(info.getProductId());
                    product.setTitle(info.getProductName());
                    product.setDesc(info.getProductDesc());
                    product.setCurrency(info.getCurrency());
                    // price holds the micro-unit amount as text, so a price of 0.99 arrives as
                    // 990000, while symbolPrice keeps the formatted string.
                    product.setPrice(String.valueOf(info.getMicrosPrice()));
                    product.setSymbolPrice(info.getPrice());
                    products.add(product);
                }
                callback.onQuerySuccess(products);
            }
        });
    }

    /**
     * Consumes an owned purchase of productId left from an earlier payment.
     */
    @Override
    public void consumeBeforePay(final Activity activity, String uid, final String productId, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        Iap.getIapClient(activity).obtainOwnedPurchases(req).addOnCompleteListener(new OnCompleteListener<OwnedPurchasesResult>() {
            @Override
            public void onComplete(Task<OwnedPurchasesResult> task) {
                // A failed owned-purchase query reports a consume failure with the IAP status
                // code, or -1 for any other exception.
                if (!task.isSuccessful()) {
                    callback.onConsumeFailure(errorCode(task.getException()));
                    return;
                }
                // Each entry is a JSON purchase string whose productId is read out; malformed JSON
                // reads as an empty string, so it never matches a non-empty productId.
                for (String purchaseData : task.getResult().getInAppPurchaseDataList()) {
                    if (productId.equals(readField(purchaseData, "productId"))) {
                        Logger2.info(logTag + "consume owned purchase " + purchaseData);
                        // Only the first match is consumed; the raw JSON is passed on so consume
                        // can read the token from it.
                        consume(activity, purchaseData, callback);
                        return;
                    }
                }
                callback.onNoConsume();
            }
        });
    }

    private void consume(Activity activity, String purchaseData, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // An unparsable purchase string gives an empty token here.
        req.setPurchaseToken(readField(purchaseData, "purchaseToken"));
        Iap.getIapClient(activity).consumeOwnedPurchase(req).addOnCompleteListener(new OnCompleteListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onComplete(Task<ConsumeOwnedPurchaseResult> task) {
                if (task.isSuccessful()) {
                    callback.onConsumeSuccess();
                } else {
                    callback.onConsumeFailure(errorCode(task.getException()));
                }
            }
        });
    }

    /**
     * The gateway order id travels as the developer payload.
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, final IGWSdkAPICallback.ISdkPayCallback callback) {
        // The callback and order id are stored before the store screen opens, because the result
        // is delivered later through onActivityResult and not to this listener.
        this.payCallback = callback;
        this.gatewayOrderId = payRequestBean.getGatewayOrderId();
        Logger2.info(logTag + "pay gatewayOrderId=" + gatewayOrderId);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payRequestBean.getProductId());
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        req.setDeveloperPayload(gatewayOrderId);
        Iap.getIapClient(activity).createPurchaseIntent(req).addOnCompleteListener(new OnCompleteListener<PurchaseIntentResult>() {
            @Override
            public void onComplete(Task<PurchaseIntentResult> task) {
                if (!task.isSuccessful()) {
                    callback.onPayFailure(errorCode(task.getException()));
                    return;
                }
                try {
                    // Opens the store's pay screen; its result is delivered to the activity under
                    // REQUEST_CODE_PAY.
                    task.getResult().getStatus().startResolutionForResult(activity, REQUEST_CODE_PAY);
                } catch (Exception e) {
                    Logger2.error(logTag + "start iap is fail");
                    callback.onPayFailure(60090);
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, and any result that arrives before this instance has run
        // pay.
        if (requestCode != REQUEST_CODE_PAY || payCallback == null) {
            return;
        }
        // Copied into finals so the consume listener reports to this payment even if a new pay
        // replaces the fields meanwhile.
        final IGWSdkAPICallback.ISdkPayCallback callback = payCallback;
        final String orderId = gatewayOrderId;
        PurchaseResultInfo resultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        switch (resultInfo.getReturnCode()) {
            // On success, the purchase is consumed using the token inside the returned purchase
            // JSON. onPaySuccess follows only when that consume succeeds; otherwise the consume
            // error code becomes the pay failure.
            case OrderStatusCode.ORDER_STATE_SUCCESS:
                final PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(resultInfo.getInAppPurchaseData());
                purchaseInfo.setReceiptSignature(resultInfo.getInAppDataSignature());
                consume(activity, resultInfo.getInAppPurchaseData(), new IGWSdkAPICallback.ISdkConsumeCallback() {
                    @Override
                    public void onNoConsume() {
                    }

                    @Override
                    public void onConsumeSuccess() {
                        callback.onPaySuccess(orderId, purchaseInfo);
                    }

                    @Override
                    public void onConsumeFailure(int code) {
                        callback.onPayFailure(code);
                    }
                });
                break;
            case OrderStatusCode.ORDER_STATE_CANCEL:
                callback.onPayCancel();
                break;
            // Any other store return code is passed through unchanged as the failure code.
            default:
                callback.onPayFailure(resultInfo.getReturnCode());
        }
    }

    private int errorCode(Exception e) {
        Logger2.error(logTag + "iap error: " + e);
        // Any non-IAP exception, including a null one, maps to -1.
        return e instanceof IapApiException ? ((IapApiException) e).getStatusCode() : -1;
    }

    private String readField(String purchaseData, String name) {
        try {
            // optString returns an empty string when the field is absent, so callers get the same
            // value for a missing field as for bad JSON.
            return new JSONObject(purchaseData).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
