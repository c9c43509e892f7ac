/*
 * Connects the gateway payment interface to the Xsolla store, inventory and payments libraries. A
 * single shared instance reads the host, project id and redirect scheme in init. It then fetches a
 * per-user access token through the gateway API on demand, caches it for an hour and initializes
 * XStore and XInventory with it. Product queries page through the store's virtual-currency list
 * fifty items at a time. pay creates an order by SKU and launches the payment activity, and the
 * result comes back through onActivityResult, where the item is consumed from the inventory before
 * the outcome is reported. The order id, product id, uid and callbacks of the latest pay or
 * consume call live in fields shared by all results, and callbacks are delivered on the UI thread.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.net.callback.HttpCallback;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class XsollaPayManager implements IPayManager {

    /**
     * The holder class is loaded only when getInstance first touches it, so the single instance is
     * created lazily, and JVM class initialization builds it exactly once.
     */
    static class SingletonHolder {
        private static XsollaPayManager instance = new XsollaPayManager();
    }


    public static XsollaPayManager getInstance() {
        return SingletonHolder.instance;
    }

    private final String logTag = "---XsollaPayManager---";

    //支付状态回调
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    //消耗状态回调
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * Gateway order id, product id and uid of the most recent pay call. Each pay overwrites them,
     * and every recordPayResult and recordConsumeResult reads them, so all records use whichever
     * pay call ran last.
     */
    private String gatewayOrderId = "";
    //商品ID
    private String productId = "";

    private String pendingId = "";

    private String uid = "";
    //accessToken
    String accessToken;
    //accessToken 获取时间
    public long tokenTimestamp;

    /**
     * Defaults to "app". init replaces it only when xs_project_id is read and parsed without
     * throwing first.
     */
    private String redirectScheme = "app";

    /**
     * Read from xs_host metadata in init and used as the redirect URI host of the payment intent.
     */
    private String host;


    /**
     * Project id passed to XStore.init and XInventory.init in saveAccessToken. It stays 0 until
     * init parses xs_project_id.
     */
    int projectId;

    @Override
    public void init(Activity activity, InitParam param) {
        String string = MetaDataReader.getString(activity, "xs_host", false);
        host = string;
        // Project id and scheme share one try block. If reading xs_project_id throws
        // Resources.NotFoundException, the scheme is not read either and keeps "app".
        try {
            projectId = Integer.parseInt(MetaDataReader.getString(activity, "xs_project_id"));
            redirectScheme = MetaDataReader.getString(activity, "xs_scheme", false);
        } catch (Resources.NotFoundException e) {
            LogUtil.i("xs_scheme not config, set default value: " + "app");
        }
    }

    /**
     * Asks the gateway backend for an Xsolla token using the signed-in user's uid and session
     * token. With no user it only logs and never invokes callback, so both callers check
     * getUserInfo first and report 103 themselves.
     */
    private void requestAccessToken(Activity activity, HttpCallback<XAccessTokenBean> callback) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.e(logTag + "xsolla getAccessToken userinfo token is empty, return");
            return;
        }
        ApiServiceManager.getXAccessToken(activity, userInfo.getUid(), userInfo.getToken(), callback);
    }

    /**
     * Stores the token with a nanoTime stamp, then re-initializes XStore and XInventory with
     * projectId and the new token. Later store, order and consume calls depend on this having run.
     */
    private void saveAccessToken(XAccessTokenBean data) {
        this.accessToken = data.getAccessToken();
        this.tokenTimestamp = System.nanoTime();
        //初始化 Store
        XStore.init(projectId, data.getAccessToken());
        //初始化 Inventory
        XInventory.init(projectId, data.getAccessToken());
        LogUtil.i(logTag + "init accessToken=" + accessToken);
    }

    /**
     * Returns true when no token is cached or the cached one is older than one hour. The nanoTime
     * difference divided by 1,000,000 gives milliseconds, which are compared against 3,600,000. A
     * token saved 61 minutes ago gives about 3,660,000 and triggers a refresh; one saved 59
     * minutes ago does not.
     */
    private boolean needRequestToken() {
        long diff = System.nanoTime() - tokenTimestamp;
        long converted = diff / 1_000_000;
        // An empty token returns true regardless of the age just computed, so the initial
        // tokenTimestamp of 0 never decides anything on its own.
        if (TextUtils.isEmpty(accessToken)) {
            LogUtil.i(logTag + "isNeedRequestToken is empty need to request token");
            return true;
        }
        if (converted > 60 * 60 * 1_000) {
            LogUtil.i(logTag + "accessToken=" + accessToken + " is invalid" + ",need to request token");
            return true;
        }
        return false;
    }

    /**
     * Records the query, makes sure a fresh token exists, then hands off to queryAllProducts. With
     * no signed-in user the query fails with 103 before any request, and a token error passes the
     * backend's code to onQueryFailure.
     */
    @Override
    public void queryProducts(Activity activity, List<String> skus, boolean isPreRequest, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        RecordManager.getInstance().recordQueryProducts("Xsolla", skus.toString());
        if (needRequestToken()) {
            if (SessionCache.getInstance().getUserInfo() == null) {
                callback.onQueryFailure(103);
                return;
            }
            requestAccessToken(activity, new ResultCallback<XAccessTokenBean>(activity) {

                @Override
                protected void onSuccess(XAccessTokenBean data) {
                    onAccessToken(data);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int code, String message) {
                    LogUtil.e("---GameObserver---x getPurchaseProducts request AccessToken error code:" + code + "  message:" + message);
                    callback.onQueryFailure(code);
                }

                protected void onAccessToken(XAccessTokenBean data) {
                    LogUtil.i("---GameObserver---x getPurchaseProducts request  AccessToken suc data=:" + data.getAccessToken());
                    saveAccessToken(data);
                    queryAllProducts(activity, skus, callback);
                }


            });
        } else {
            queryAllProducts(activity, skus, callback);
        }
    }

    /**
     * Fetches one page of up to 50 virtual-currency items at offset and appends those whose SKU
     * was requested to products, which is shared by all pages of one query. It recurses with
     * offset + 50 while a page comes back full and some requested SKU is still missing; otherwise
     * it delivers everything gathered on the UI thread. Example: with 120 currencies and a wanted
     * SKU at position 110, the pages at offsets 0 and 50 are full and leave it missing, and the
     * page at 100 returns 20 items and ends the loop.
     */
    private void queryProductPage(Activity activity, List<String> skus, List<Product> products, List<String> missing, IGWSdkAPICallback.ISdkSkuDetailsCallback callback, int offset) {
        XStore.getVirtualCurrency(new GetVirtualCurrencyCallback() {
            @Override
            public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
                LogUtil.i(logTag + "loop start offset: " + offset + virtualCurrencyResponse.getItems().toString());
                List<VirtualCurrencyResponse.Item> items = virtualCurrencyResponse.getItems();
                for (VirtualCurrencyResponse.Item item : items) {
                    if (skus.contains(item.getSku())) {
                        LogUtil.i(logTag + "getVirtual:" + item.getSku());
                        Product product = new Product();
                        product.setProductId(item.getSku());
                        product.setDesc(item.getDescription());
                        product.setCurrency(item.getPrice().getCurrencyId());
                        // Price in hundredths as a whole-number string: 4.999 is truncated to 4.99
                        // and shifted to 499, giving "499".
                        product.setPrice(Long.toString(item.getPrice().getAmountDecimal().setScale(2, RoundingMode.DOWN).movePointRight(2).longValue()));
                        product.setSymbolPrice(item.getPrice().getCurrency());
                        product.setTitle(item.getName());
                        products.add(product);
                    }
                }
                collectMissingSkus(skus, items, missing);
                //检查是否需要继续请求
                if (items.size() == 50 && !missing.isEmpty()) {
                    int nextOffset = offset + 50;
                    LogUtil.i(logTag + "loop request product:" + nextOffset);
                    queryProductPage(activity, skus, products, missing, callback, nextOffset);
                } else {
                    // A short page ends the search. SKUs still missing at that point are only
                    // recorded, and the query succeeds with whatever was found, even an empty
                    // list.
                    if (!missing.isEmpty()) {
                        RecordManager.getInstance().recordMissingProducts("Xsolla", missing.toString());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onQuerySuccess(products);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                LogUtil.e(logTag + "query product error code:" + errorMessage + "  message:" + (throwable == null ? "" : throwable.getMessage()));
                RecordManager.getInstance().recordQueryFailure("Xsolla", skus.toString(), errorMessage);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryFailure(103);
                    }
                });
            }
        }, 50, offset);
    }

    /**
     * Starts a paged query with fresh accumulators, so each query's products and missing list are
     * independent of other queries.
     */
    private void queryAllProducts(Activity activity, List<String> skus, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        List<Product> products = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        queryProductPage(activity, skus, products, missing, callback, 0);
    }


    @Override
    public void consumeBeforePay(Activity activity, String productId, String pendingId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        if (needRequestToken()) {
            if (SessionCache.getInstance().getUserInfo() == null) {
                callback.onConsumeFailure(103);
                return;
            }
            requestAccessToken(activity, new ResultCallback<XAccessTokenBean>(activity) {
                @Override
                protected void onSuccess(XAccessTokenBean data) {
                    onAccessToken(data);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }

                @Override
                protected void onError(int code, String message) {
                    LogUtil.e("---GameObserver---x consumeBeforePay request  AccessToken error code:" + code + "  message:" + message);
                    callback.onConsumeFailure(code);
                }

                protected void onAccessToken(XAccessTokenBean data) {
                    LogUtil.i("---GameObserver---x consumeBeforePay request  AccessToken suc data=:" + data.getAccessToken());
                    saveAccessToken(data);
                    startConsume(activity, callback);
                }

            });
        } else {
            startConsume(activity, callback);
        }
    }

    /**
     * Keeps callback as the consume callback read by the notifyConsume methods, then reports
     * onNoConsume on the UI thread.
     */
    private void startConsume(Activity activity, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        this.consumeCallback = callback;
        notifyNoConsume(activity);
    }

    /**
     * Passes straight through. The value received as uid becomes doConsumeItem's instanceId, which
     * in the pay flow is the invoice id.
     */
    private void consumeItem(Activity activity, String productId, String uid, long quantity, PurchaseInfo info, boolean isPaySuccess) {
        doConsumeItem(activity, productId, uid, quantity, info, isPaySuccess);
    }

    /**
     * Consumes quantity units of productID from the Xsolla inventory. When isPaySuccess is true,
     * success goes to notifyPaySuccess with instanceId as the order id and failure to
     * notifyPayFailure(103); when false, the outcome goes to the consume callback. The consume
     * records use the productId, uid and gatewayOrderId fields from the last pay, not these
     * arguments.
     */
    private void doConsumeItem(Activity activity, String productID, String instanceId, long quantity, PurchaseInfo info, boolean isPaySuccess) {
        LogUtil.i(logTag + "start consume:productID=" + productID + " quantity=" + quantity + " instanceId=" + instanceId);
        XInventory.consumeItem(productID, quantity, null, new ConsumeItemCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(logTag + "consumeOwnedPurchase 消耗成功");
                RecordManager.getInstance().recordConsumeResult("Xsolla", productId, uid, gatewayOrderId, "success", "");
                if (isPaySuccess) {
                    notifyPaySuccess(activity, instanceId, info);
                } else {
                    notifyConsumeSuccess(activity);
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                LogUtil.e(logTag + "consumeOwnedPurchase 消耗失败" + errorMessage);
                RecordManager.getInstance().recordConsumeResult("Xsolla", productId, uid, gatewayOrderId, "failed", "");
                if (isPaySuccess) {
                    notifyPayFailure(activity, 103);
                } else {
                    notifyConsumeFailure(activity, 103);
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, PayRequestBean bean, IGWSdkAPICallback.ISdkPayCallback callback) {
        this.payCallback = callback;
        this.gatewayOrderId = bean.getGatewayOrderId();
        this.productId = bean.getProductId();
        this.uid = bean.getUid();
        List<String> skus = new ArrayList<>();
        skus.add(this.productId);
        LogUtil.i(logTag + "x startPay gatewayOrderId=" + bean.getGatewayOrderId() + " isSandBox=" + bean.isSandBox());
        XStore.getVirtualCurrency(new GetVirtualCurrencyCallback() {
            @Override
            public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
                LogUtil.i(logTag + virtualCurrencyResponse.getItems().toString());
                List<VirtualCurrencyResponse.Item> items = virtualCurrencyResponse.getItems();
                // An empty or null item list fails the payment with -5 before any order is
                // created.
                if (items == null || items.size() == 0) {
                    LogUtil.e(logTag + "x queryProductInfo is isEmpty");
                    notifyPayFailure(activity, -5);
                    return;
                }
                // The gateway order id travels with the order as a custom parameter named
                // sdkOrderId.
                CustomParameters customParameters = new CustomParameters.Builder()
                        .addParam("sdkOrderId", new CustomParameters.Value.String(bean.getGatewayOrderId()))
                        .build();

                XStore.createOrderByItemSku(new CreateOrderCallback() {
                    @Override
                    public void onSuccess(CreateOrderResponse response) {
                        //执行支付
                        Intent intent = XPayments.createIntentBuilder(activity)
                                .accessToken(new AccessToken(response.getToken()))
                                .isSandbox(bean.isSandBox())
                                .setRedirectUriScheme(redirectScheme)
                                .setRedirectUriHost(host)
                                .build();
                        try {
                            // 1003 must match the request code tested in onActivityResult, which
                            // is how the payment result is routed back here.
                            activity.startActivityForResult(intent, 1003);
                        } catch (Exception e) {
                            LogUtil.e(logTag + "x start iap is fail");
                            notifyPayFailure(activity, 60090);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String errorMessage) {
                        LogUtil.e(logTag + "x start iap is fail" + (throwable != null ? throwable.getMessage() + errorMessage : errorMessage));
                        notifyPayFailure(activity, 103);
                    }
                }, bean.getProductId(), new PaymentOptions(null, null, bean.isSandBox(), null, customParameters));
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                LogUtil.e(logTag + "x query product error code:" + errorMessage + "  message:" + (throwable == null ? "" : throwable.getMessage()));
                RecordManager.getInstance().recordQueryFailure("Xsolla", skus.toString(), errorMessage);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayFailure(103);
                    }
                });
            }
        });


    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i(requestCode + "  " + resultCode);
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                XPayments.Result result = XPayments.Result.fromResultIntent(data);
                if (result == null) {
                    LogUtil.i(logTag + "onActivityResult:x pay result is empty");
                    notifyPayCancel(activity);
                } else {
                    LogUtil.i(logTag + "onActivityResult: result=" + result.toString());
                    switch (result.getStatus()) {
                        case COMPLETED:
                            //消耗
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            // The invoice id becomes the receipt and the current access token its
                            // signature. The invoice id is also what onPaySuccess later receives
                            // as the order id.
                            purchaseInfo.setReceipt(result.getInvoiceId());
                            purchaseInfo.setReceiptSignature(accessToken);
                            consumeItem(activity, productId, result.getInvoiceId(), 1, purchaseInfo, true);
                            break;
                        case CANCELLED:
                            notifyPayCancel(activity);
                            break;
                        default:
                            //通知失败
                            notifyPayFailure(activity, 103);
                            break;
                    }
                }
            } else {
                notifyPayCancel(activity);
            }
        }
    }

    @Override
    public void onEvent(Activity activity, String payStatus) {
    }

    /**
     * The gatewayOrderId parameter shadows the field. The record uses the field set by pay, while
     * the callback receives the parameter, which is the invoice id in the pay flow.
     */
    private void notifyPaySuccess(Activity activity, String gatewayOrderId, PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", productId, uid, XsollaPayManager.this.gatewayOrderId, "success", "");
                // Each notifier posts to the UI thread and skips a null callback, so an outcome
                // arriving before pay has set a callback reaches only the record.
                if (payCallback != null) {
                    payCallback.onPaySuccess(gatewayOrderId, purchaseInfo);
                }
            }
        });
    }

    /**
     * Records the failure with its numeric code as a string before notifying the callback.
     */
    private void notifyPayFailure(Activity activity, int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", productId, uid, gatewayOrderId, "failed", code + "");
                if (payCallback != null) {
                    payCallback.onPayFailure(code);
                }
            }
        });
    }

    private void notifyPayCancel(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", productId, uid, gatewayOrderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }


    /**
     * The consume notifiers write no record of their own; doConsumeItem has already recorded the
     * consume result.
     */
    private void notifyConsumeFailure(Activity activity, int code) {
        LogUtil.i(logTag + "consumeFinish:" + code);
        LogUtil.i(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(code);
            }
        });
    }

    private void notifyNoConsume(Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    private void notifyConsumeSuccess(Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * Updates result with the requested SKUs absent from this page. Each one not on the page is
     * appended, and each one present has one occurrence removed, so a SKU missing from earlier
     * pages drops out once a later page lists it. It also records the SKUs the page returned, when
     * there are any.
     */
    private void collectMissingSkus(List<String> skus, List<VirtualCurrencyResponse.Item> items, List<String> result) {
        List<String> skuList = new ArrayList<>();
        for (VirtualCurrencyResponse.Item item : items) {
            skuList.add(item.getSku());
        }
        if (!skuList.isEmpty()) {
            RecordManager.getInstance().recordQueryResult("Xsolla", skuList.toString());
        }
        for (String requestedSku : skus) {
            if (!skuList.contains(requestedSku)) {
                result.add(requestedSku);
            } else {
                result.remove(requestedSku);
            }
        }
    }

}
