/*
 * Singleton gateway for in-app payments. init keeps the parameters, starts the analytics platform
 * with a fixed task id and overseas access, and prepares OneStore when the meta-data
 * gateway_pay_type is 1. Each pay, query and consume call checks that flag again, then either
 * hands off to OneStorePayHelper or uses a Play BillingClient that is built lazily. Every Play
 * call passes through connect, which runs the work once the client is ready. A pay stores its
 * order id and callback in fields that the single purchases-updated listener reads when the result
 * arrives.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.onestore.OneStorePayHelper;
import com.wellevia.gateway.core.util.GatewayLog;
import com.wellevia.gateway.core.util.LoadingHelper;
import com.wellevia.gateway.core.view.LoadingDialog2;
import com.wellevia.global.base.config.meta.MetaDataReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gateway pay SDK: Google Play billing, or OneStore when gateway_pay_type is 1. It also starts
 * the analytics SDK.
 */
public class GWSdkPlatform {
    //网关埋点使用的任务ID
    private static final int DFGA_TASK_ID = 4;
    /**
     * The task id and this version are sent with every analytics config built in initDfga.
     */
    private static final String DFGA_TASK_VERSION = "1.0.0";

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class Holder {
        private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();
    }

    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Set by init. Before init runs, getGWAndroidDeviceInfo reports an empty device id.
     */
    private InitParam initParam;
    /**
     * Created on the first connect and reused afterwards, so every Play call shares one client and
     * one listener.
     */
    private BillingClient billingClient;
    //当前支付的订单与回调
    private String payOrderId;
    /**
     * Every Play doSdkPay overwrites both fields, and purchasesUpdatedListener reads them. A
     * second pay started before the first one's result arrives therefore routes that result to the
     * newer callback.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    /**
     * The analytics SDK starts whichever store is selected. OneStore is initialized only when the
     * meta-data selects it.
     */
    public void init(Activity activity, InitParam initParam) {
        this.initParam = initParam;
        GatewayLog.log("init appId=" + initParam.getAppId() + " domain=" + initParam.getDomain());
        initDfga(activity, initParam);
        if (isOneStore(activity)) {
            OneStorePayHelper.getInstance().init(activity);
        }
    }

    /**
     * Builds the DfgaConfig. Without a DfgaParam, the ad ids, channel and domains keep the
     * DfgaConfig defaults and no pay info is added.
     */
    private void initDfga(Context context, InitParam initParam) {
        InitParam.DfgaParam dfgaParam = initParam.getDfgaParam();
        DfgaConfig config = new DfgaConfig();
        config.taskId = DFGA_TASK_ID;
        config.taskVersion = DFGA_TASK_VERSION;
        config.appId = initParam.getAppId();
        config.debugMode = initParam.isDebug();
        config.accessType = AccessType.OVERSEA;
        if (dfgaParam != null) {
            config.adId = dfgaParam.getAdId();
            config.afId = dfgaParam.getAfId();
            config.channelId = dfgaParam.getChannelId();
            config.clientLogDomain = dfgaParam.getClientDomains();
            config.logxDomain = dfgaParam.getLogxDomains();
        }
        // Uses the application context, so the analytics platform never keeps the Activity.
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), config);
        if (dfgaParam != null) {
            // The pay servers are attached as extra device info only when a DfgaParam exists,
            // after initAppInfo has run.
            Map<String, String> payInfo = new HashMap<>();
            payInfo.put("payServer", String.valueOf(dfgaParam.getPayServer()));
            payInfo.put("paymentServer", dfgaParam.getPaymentServer());
            DfgaPlatform.getInstance().addExtraDeviceInfo(context.getApplicationContext(), payInfo);
        }
    }

    private boolean isOneStore(Context context) {
        // Read on every call rather than cached. Any value other than 1 selects Google Play.
        return MetaDataReader.getInt(context, "gateway_pay_type") == 1;
    }

    public AndroidDeviceInfo getGWAndroidDeviceInfo(Activity activity) {
        String versionName = "";
        try {
            // A missing package leaves versionName as "" and is only logged.
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GatewayLog.log("getGWAndroidDeviceInfo: " + e.getMessage());
        }
        return new AndroidDeviceInfo(initParam == null ? "" : initParam.getDeviceId(), activity.getPackageName(), versionName);
    }

    /**
     * 登录成功后补发所有未消耗的订单
     */
    public void loginSuccessConsume(Activity activity, String uid) {
        // An empty productId makes consumeBeforePay take the first open purchase. Only one
        // purchase is consumed per call, because consumeBeforePay stops at the first match.
        consumeBeforePay(activity, "", uid, new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onNoConsume() {
                GatewayLog.log("loginSuccessConsume: nothing to consume");
            }

            @Override
            public void onConsumeSuccess() {
                GatewayLog.log("loginSuccessConsume: consumed");
            }

            @Override
            public void onConsumeFailure(int code) {
                GatewayLog.log("loginSuccessConsume: failed " + code);
            }
        });
    }

    public void getPurchaseProducts(Activity activity, List<String> productIds, boolean showLoading, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (isOneStore(activity)) {
            OneStorePayHelper.getInstance().queryProductDetails(activity, productIds, showLoading, callback);
            return;
        }
        // The dialog is shown before connecting and dismissed in the response. A failed connection
        // also reaches this listener, because connect calls it with an empty list.
        final LoadingDialog2 loadingDialog = LoadingHelper.showLoading(activity, showLoading);
        querySkuDetails(activity, productIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LoadingHelper.dismissLoading(loadingDialog);
                // Any code other than OK, including a failed billing setup, goes to
                // onQueryFailure.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onQueryFailure(billingResult.getResponseCode());
                    return;
                }
                List<Product> products = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    Product product = new Product();
                    product.setProductId(details.getSku());
                    product.setTitle(details.getTitle());
                    product.setDesc(details.getDescription());
                    product.setCurrency(details.getPriceCurrencyCode());
                    // price holds the amount in micros, so 1.99 is "1990000". symbolPrice holds
                    // the formatted display string.
                    product.setPrice(String.valueOf(details.getPriceAmountMicros()));
                    product.setSymbolPrice(details.getPrice());
                    products.add(product);
                }
                callback.onQuerySuccess(products);
            }
        });
    }

    /**
     * Consumes a paid purchase of productId left from an earlier pay; an empty productId takes any.
     */
    public void consumeBeforePay(Activity activity, final String productId, String uid, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        if (isOneStore(activity)) {
            // OneStore does its own matching and reports through the same consume callback.
            OneStorePayHelper.getInstance().consume(activity, productId, callback);
            return;
        }
        connect(activity, new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // Stops at the first purchase whose products contain productId, or at the
                        // first purchase of any kind when productId is null or empty. Purchases
                        // after it stay open for a later call.
                        for (Purchase purchase : purchases) {
                            if (productId == null || productId.isEmpty() || purchase.getSkus().contains(productId)) {
                                consume(purchase, callback);
                                return;
                            }
                        }
                        // Reached when no purchase matches or the list is empty.
                        callback.onNoConsume();
                    }
                });
            }
        }, null, callback);
    }

    private void consume(Purchase purchase, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // Consumes by purchase token. An OK response counts as success, and any other code is
        // passed to onConsumeFailure.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onConsumeSuccess();
                } else {
                    callback.onConsumeFailure(billingResult.getResponseCode());
                }
            }
        });
    }

    public void doSdkPay(final Activity activity, final String productId, String uid, String gatewayOrderId, final IGWSdkAPICallback.ISdkPayCallback callback) {
        if (isOneStore(activity)) {
            OneStorePayHelper.getInstance().pay(activity, productId, uid, gatewayOrderId, callback);
            return;
        }
        // Stored before the asynchronous query, so purchasesUpdatedListener can find the order id
        // and callback when Play reports the purchase through it.
        payOrderId = gatewayOrderId;
        payCallback = callback;
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        querySkuDetails(activity, productIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onPayFailure(billingResult.getResponseCode());
                    return;
                }
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    GatewayLog.log("doSdkPay: product not found " + productId);
                    // 40003 is reported when Play returns no details for the product id.
                    callback.onPayFailure(40003);
                    return;
                }
                // Only one id was queried, so the first details entry is that product.
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                // Only a failure to launch is reported here. After an OK launch, the outcome
                // arrives later through purchasesUpdatedListener.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callback.onPayFailure(result.getResponseCode());
                }
            }
        });
    }

    /**
     * Registered once on the shared BillingClient and called for every purchase update, so it
     * works from the current payCallback and payOrderId.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Copied into locals, so the consume callback below reports the order that was current
            // when this update arrived.
            final IGWSdkAPICallback.ISdkPayCallback callback = payCallback;
            final String orderId = payOrderId;
            if (callback == null) {
                // Updates that arrive while no Play pay has set a callback are ignored.
                return;
            }
            int code = billingResult.getResponseCode();
            // Cancel is checked first. Any other non-OK code, or a null or empty purchase list,
            // counts as failure.
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                callback.onPayCancel();
            } else if (code != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
                callback.onPayFailure(code);
            } else {
                final PurchaseInfo purchaseInfo = new PurchaseInfo();
                // The receipt JSON and signature are taken before consuming, and onPaySuccess
                // fires only after the consume succeeds. A failed consume leaves the purchase
                // open, where consumeBeforePay can find it later.
                purchaseInfo.setReceipt(purchases.get(0).getOriginalJson());
                purchaseInfo.setReceiptSignature(purchases.get(0).getSignature());
                consume(purchases.get(0), new IGWSdkAPICallback.ISdkConsumeCallback() {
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
            }
        }
    };

    /**
     * Always queries in-app products. A failed connection reaches the listener with the setup
     * result and an empty list.
     */
    private void querySkuDetails(Context context, final List<String> productIds, final SkuDetailsResponseListener listener) {
        connect(context, new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, listener);
            }
        }, listener, null);
    }

    /**
     * Runs onReady once the billing service is connected; a failed connection is reported to the
     * product listener or the consume callback, whichever is given.
     */
    private void connect(Context context, final Runnable onReady, final SkuDetailsResponseListener queryListener, final IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        // The first call builds the client with purchasesUpdatedListener and pending purchases
        // enabled. Later calls reuse it.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
        // When already connected, the work runs at once on the caller's thread.
        if (billingClient.isReady()) {
            onReady.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    GatewayLog.log("billing setup failed " + billingResult.getResponseCode());
                    // Callers pass either a product listener or a consume callback. The product
                    // listener takes priority and receives an empty list along with the failing
                    // code.
                    if (queryListener != null) {
                        queryListener.onSkuDetailsResponse(billingResult, new ArrayList<SkuDetails>());
                    } else {
                        consumeCallback.onConsumeFailure(billingResult.getResponseCode());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. The next call sees isReady as false and starts a
                // new connection.
                GatewayLog.log("billing service disconnected");
            }
        });
    }
}
